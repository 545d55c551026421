/*
 * Turns the XML of a folio directory into model objects in two steps. readTopLevelFolioXml builds
 * the Folio with one Article per content stack, and readArticleXml later parses that article's
 * manifest into page tiles carrying their overlays. Nearly every scalar attribute reaches the
 * model by reflection in setFields, so renaming a public field changes which attribute fills it.
 * Slideshow and container elements are read into intermediate objects and rewritten as
 * MultiStateOverlay with child image and button overlays and bindings. Failures of any kind,
 * including RuntimeExceptions from number parsing, come out as FolioReaderException.
 */
package com.obmelio.foliomodel.parser;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;

import com.obmelio.MainApplication;
import com.obmelio.foliomodel.Asset;
import com.obmelio.foliomodel.AudioOverlay;
import com.obmelio.foliomodel.BindableOverlay;
import com.obmelio.foliomodel.ButtonOverlay;
import com.obmelio.foliomodel.Dimension;
import com.obmelio.foliomodel.HyperlinkOverlay;
import com.obmelio.foliomodel.ImageOverlay;
import com.obmelio.foliomodel.ImagePanOverlay;
import com.obmelio.foliomodel.ImageSequenceOverlay;
import com.obmelio.foliomodel.LayoutType;
import com.obmelio.foliomodel.MultiStateOverlay;
import com.obmelio.foliomodel.OnEventOverlayBinding;
import com.obmelio.foliomodel.OpenLinkAction;
import com.obmelio.foliomodel.Overlay;
import com.obmelio.foliomodel.OverlayEvent;
import com.obmelio.foliomodel.PdfAsset;
import com.obmelio.foliomodel.RasterAsset;
import com.obmelio.foliomodel.ScrollableFrameOverlay;
import com.obmelio.foliomodel.Tile;
import com.obmelio.foliomodel.VideoOverlay;
import com.obmelio.foliomodel.WebviewOverlay;
import com.obmelio.model.Article;
import com.obmelio.model.Folio;
import com.obmelio.model.FolioFactory;
import com.obmelio.utils.ModificationKey;
import com.obmelio.utils.Version;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import javax.inject.Inject;
import javax.inject.Singleton;
import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Reads a folio directory: Folio.xml (the folio and its articles' metadata) and, on request, one
 * article's manifest (its pages and overlays) into tiles. Scalar attributes are read into the
 * public field of the same name of the model object (see setFields).
 */
@Singleton
public class FolioXmlReader
{
  /**
   * Its content resolver opens the article manifest, so the manifest Uri has to be one the
   * resolver can open.
   */
  @Inject
  Context _context;

  @Inject
  FolioFactory _folioFactory;

  @Inject
  public FolioXmlReader()
  {
  }

  // ---------------------------------------------------------------------------------------------
  // Folio.xml

  /** Reads the folio and its articles' metadata; each article's manifest is read later (readArticleXml). */
  public Folio readTopLevelFolioXml(InputStream stream, Uri folioLocation) throws FolioReaderException
  {
    try {
      final Element root = parse(stream, "folio");
      checkFormatVersion(root);
      if (root.getAttribute("id").isEmpty()) {
        throw new FolioReaderException("Folio without id");
      }
      final Folio folio = _folioFactory.createFolio(root.getAttribute("id"));
      // Only the exact text "right" sets right binding; a missing or different value gives left
      // binding.
      folio.setRightBinding("right".equals(root.getAttribute("bindingDirection")));
      final Set<String> ids = new HashSet<String>();
      // A missing contentStacks element gives child() null, which children() treats as having no
      // children, so such a folio ends at the no-articles error.
      for (Element e : children(child(root, "contentStacks"), "contentStack")) {
        final ContentStack stack = new ContentStack();
        setFields(stack, e, folioLocation);
        // contentId comes from the id attribute directly, after setFields has run.
        stack.contentId = e.getAttribute("id");
        // ids.add returns false for an id seen before, so a duplicate fails here together with an
        // empty id or a missing subFolio.
        if (stack.contentId.isEmpty() || stack.subFolio == null || !ids.add(stack.contentId)) {
          throw new FolioReaderException("Content stack needs a unique id and a subFolio: " + stack.contentId);
        }
        final Article article = _folioFactory.createArticle(folio, stack.contentId);
        article.setTitle(stack.title);
        article.setKicker(stack.kicker);
        article.setTocThumbnail(stack.toc);
        article.setAdvertisement(stack.isAdvertisement);
        article.setHideFromToc(stack.hideFromToc);
        // A subFolio with a scheme is kept; otherwise it is appended to folioLocation as a path,
        // and the result is the Uri that readArticleXml opens.
        article.setManifest(resolve(folioLocation, stack.subFolio));
      }
      if (folio.getArticles().isEmpty()) {
        throw new FolioReaderException("Folio " + folio.getId() + " has no articles");
      }
      return folio;
    } catch (RuntimeException e) {
      throw new FolioReaderException(e);
    }
  }

  // ---------------------------------------------------------------------------------------------
  // Article manifest

  /** Reads the article's manifest into its layout and its portrait and landscape tiles. */
  public void readArticleXml(Article article, ModificationKey key) throws FolioReaderException
  {
    final Uri manifest = article.getManifest();
    try {
      final String location = manifest.toString();
      // The base is the manifest's folder, everything before the last '/': .../a1/manifest.xml
      // gives .../a1, and relative sources resolve against it. A manifest Uri without '/' makes
      // substring throw, which the catch below wraps.
      final Uri base = Uri.parse(location.substring(0, location.lastIndexOf('/')));
      // A missing manifest makes openInputStream throw FileNotFoundException, caught below; parse
      // closes the stream.
      final Element root = parse(_context.getContentResolver().openInputStream(manifest), "contentStack");
      checkFormatVersion(root);
      final ContentStack stack = new ContentStack();
      setFields(stack, root, base);
      // A missing asset list reads as empty, and buildTiles then returns null tiles for that
      // orientation.
      stack.portraitAssets = readStackAssets(child(root, "portraitAssets"), base);
      stack.landscapeAssets = readStackAssets(child(root, "landscapeAssets"), base);
      stack.portraitOverlays = new ArrayList<Overlay>();
      stack.landscapeOverlays = new ArrayList<Overlay>();
      for (Element e : children(child(root, "overlays"), "overlay")) {
        // The article's isTrustedContent, read by setFields above, passes into every overlay. Null
        // results for unsupported types are dropped, and an overlay with both bounds lands in both
        // lists.
        addByOrientation(readOverlay(e, base, stack.isTrustedContent), stack.portraitOverlays, stack.landscapeOverlays);
      }
      article.setManifestContent(key, stack.layout, buildTiles(stack.portraitAssets, stack.portraitOverlays, stack.layout, true),
          buildTiles(stack.landscapeAssets, stack.landscapeOverlays, stack.layout, false));
    } catch (FileNotFoundException | RuntimeException e) {
      throw new FolioReaderException(e);
    }
  }

  private List<ContentStackAsset> readStackAssets(Element list, Uri base) throws FolioReaderException
  {
    final List<ContentStackAsset> result = new ArrayList<ContentStackAsset>();
    for (Element e : children(list, "asset")) {
      final ContentStackAsset asset = new ContentStackAsset();
      asset.content = readRendition(child(e, "content"), base);
      asset.scrubber = readRendition(child(e, "scrubber"), base);
      asset.thumbnail = readRendition(child(e, "thumbnail"), base);
      // Content is required for every page; scrubber and thumbnail renditions may be absent.
      if (asset.content == null) {
        throw new FolioReaderException("Page asset without content");
      }
      result.add(asset);
    }
    return result;
  }

  private AssetRendition readRendition(Element e, Uri base) throws FolioReaderException
  {
    if (e == null) {
      return null;
    }
    final AssetRendition rendition = new AssetRendition();
    setFields(rendition, e, base);
    rendition.size = dimension(e);
    // size is null without a width attribute, so a rendition lacking type, source or width fails
    // here.
    if (rendition.type == null || rendition.source == null || rendition.size == null) {
      throw new FolioReaderException("Rendition needs type, source, width and height");
    }
    return rendition;
  }

  /** Pages follow each other down (or across, for HORIZONTAL); each overlay joins the page its top-left corner is on. */
  private List<Tile> buildTiles(List<ContentStackAsset> assets, List<Overlay> overlays, LayoutType layout, boolean portrait)
  {
    // No pages in this orientation gives null rather than an empty list.
    if (assets.isEmpty()) {
      return null;
    }
    final boolean horizontal = layout == LayoutType.HORIZONTAL;
    final List<Tile> tiles = new ArrayList<Tile>();
    final Map<Uri, Integer> pdfPages = new HashMap<Uri, Integer>();
    int offset = 0;
    for (ContentStackAsset a : assets) {
      final Dimension size = a.content.size;
      // Example, vertical, with two 768-wide pages of heights 1024 and 800: tile 0 gets (0, 0,
      // 768, 1024), tile 1 gets (0, 1024, 768, 1824), and offset ends at 1824.
      final Rect bounds = horizontal ? new Rect(offset, 0, offset + size.width, size.height) : new Rect(0, offset, size.width, offset + size.height);
      offset += horizontal ? size.width : size.height;
      // A tile's index is its position. pdfPages is shared by this orientation's content
      // renditions, so paginated PDFs count pages across them; thumbnails and scrubbers pass null
      // and always take page 0.
      tiles.add(new Tile(tiles.size(), toAsset(a.content, pdfPages), bounds, toAsset(a.thumbnail, null), toAsset(a.scrubber, null)));
    }
    for (Overlay overlay : overlays) {
      // b is never null here: the overlay lists only hold overlays with bounds in that
      // orientation, put there by addByOrientation.
      final Rect b = portrait ? overlay.portraitBounds : overlay.landscapeBounds;
      // Starting with tile 0 places an overlay that begins before every tile on the first page.
      Tile target = tiles.get(0);
      for (Tile tile : tiles) {
        // Tiles come in increasing order, so the last one starting at or before the overlay wins:
        // with the tiles above, tops 500, 1024 and 1100 go to tiles 0, 1 and 1. Only the start
        // edge counts, so an overlay spanning pages stays on its first.
        if ((horizontal ? tile.bounds.left <= b.left : tile.bounds.top <= b.top)) {
          target = tile;
        }
      }
      target.overlays.add(overlay);
    }
    return tiles;
  }

  /** A paginated PDF serves its pages to the successive assets that name it. */
  private static Asset toAsset(AssetRendition r, Map<Uri, Integer> pdfPages)
  {
    if (r == null) {
      return null;
    }
    switch (r.type) {
      case RASTER:
        return new RasterAsset(r.source, r.size);
      case PDF:
        int page = 0;
        // Each paginated rendition of one source takes the next page: three page assets naming the
        // same paginated PDF get pages 0, 1 and 2. Others, and all when pdfPages is null, get page
        // 0.
        if (r.paginated && pdfPages != null) {
          final Integer used = pdfPages.get(r.source);
          page = used == null ? 0 : used;
          pdfPages.put(r.source, page + 1);
        }
        return new PdfAsset(r.source, r.size, page);
      default:
        return new Asset(r.source, r.size);
    }
  }

  // ---------------------------------------------------------------------------------------------
  // Overlays

  /** Returns null for the types no view shows (ad, application, panorama). */
  private Overlay readOverlay(Element e, Uri base, boolean trusted) throws FolioReaderException
  {
    final String id = e.getAttribute("id");
    if (id.isEmpty()) {
      throw new FolioReaderException("Overlay without id");
    }
    // Assets are read before the type switch because several types choose among them by
    // orientation and tag.
    final List<OverlayAsset> assets = new ArrayList<OverlayAsset>();
    for (Element a : children(e, "asset")) {
      final OverlayAsset asset = new OverlayAsset();
      setFields(asset, a, base);
      // size is null when the asset element has no width attribute; only source is required.
      asset.size = dimension(a);
      if (asset.source == null) {
        throw new FolioReaderException("Overlay asset without source in " + id);
      }
      assets.add(asset);
    }
    final Overlay result;
    // Types without a case return null here, before bounds are read, so they are dropped with no
    // bounds check.
    switch (OverlayType.fromString(e.getAttribute("type"))) {
      case IMAGE: {
        final ImageOverlay o = new ImageOverlay(id);
        o.portraitAsset = asset(assets, false, null, base);
        o.landscapeAsset = asset(assets, true, null, base);
        o.portraitPdfThumbnail = asset(assets, false, "thumbnail", base);
        o.landscapePdfThumbnail = asset(assets, true, "thumbnail", base);
        result = o;
        break;
      }
      case HYPERLINK:
        result = new HyperlinkOverlay(id);
        break;
      case BUTTON: {
        final ButtonOverlay o = new ButtonOverlay(id);
        o.portraitNormalAsset = asset(assets, false, "normal", base);
        o.landscapeNormalAsset = asset(assets, true, "normal", base);
        o.portraitDownAsset = asset(assets, false, "down", base);
        o.landscapeDownAsset = asset(assets, true, "down", base);
        // A uri attribute becomes a CLICK binding carrying an OpenLinkAction. Each flag is true
        // only for the exact text "true", and a relative uri resolves against base.
        if (e.hasAttribute("uri")) {
          final OnEventOverlayBinding binding = new OnEventOverlayBinding(OnEventOverlayBinding.Type.CLICK);
          binding.action = new OpenLinkAction(resolve(base, e.getAttribute("uri")),
              "true".equals(e.getAttribute("requestNavigationConfirmation")), "true".equals(e.getAttribute("openInApplication")));
          o.bindings.add(binding);
        }
        result = o;
        break;
      }
      case IMAGE_PAN: {
        final ImagePanOverlay o = new ImagePanOverlay(id);
        o.portraitAsset = asset(assets, false, null, base);
        o.landscapeAsset = asset(assets, true, null, base);
        // Without an anchor element, the (0, 0) default from ImagePanOverlay stays.
        o.portraitAnchorPoint = point(child(e, "portraitAnchorPoint"), o.portraitAnchorPoint);
        o.landscapeAnchorPoint = point(child(e, "landscapeAnchorPoint"), o.landscapeAnchorPoint);
        result = o;
        break;
      }
      case IMAGE_SEQUENCE: {
        final ImageSequenceOverlay o = new ImageSequenceOverlay(id);
        for (OverlayAsset a : assets) {
          (a.isLandscape ? o.landscapeAssets : o.portraitAssets).add(toAsset(a, base));
        }
        result = o;
        break;
      }
      case SCROLLABLE_FRAME: {
        final ScrollableFrameOverlay o = new ScrollableFrameOverlay(id);
        o.portraitAsset = asset(assets, false, null, base);
        o.landscapeAsset = asset(assets, true, null, base);
        result = o;
        break;
      }
      case AUDIO: {
        final AudioOverlay o = new AudioOverlay(id);
        // Audio artwork is not per orientation: the first portrait asset with the tag wins, else
        // the first landscape one.
        o.playAsset = firstTagged(assets, "play", base);
        o.pauseAsset = firstTagged(assets, "pause", base);
        result = o;
        break;
      }
      case VIDEO:
        result = new VideoOverlay(id);
        break;
      case WEBVIEW:
        result = new WebviewOverlay(id);
        break;
      case SLIDESHOW:
        // Slideshows and containers come back as new MultiStateOverlay objects, not the
        // intermediate ones passed in.
        result = readSlideshow(new SlideshowOverlay(id), e, assets, base);
        break;
      case CONTAINER:
        result = readContainer(new ContainerOverlay(id), e, base, trusted);
        break;
      default:
        return null;
    }
    // Multi-state results have already had their attributes read into the intermediate object and
    // copied, so setFields is not run on them again.
    if (!(result instanceof MultiStateOverlay)) {
      setFields(result, e, base);
    }
    // Bounds come from child elements with x, y, width and height, and are set after setFields for
    // every kind.
    result.portraitBounds = rect(child(e, "portraitBounds"));
    result.landscapeBounds = rect(child(e, "landscapeBounds"));
    // The |= keeps a true value from the overlay's own attribute and adds the article's flag, so
    // either one turns it on.
    if (result instanceof WebviewOverlay) {
      ((WebviewOverlay) result).isTrustedContent |= trusted;
    }
    // An overlay with neither bounds fails the whole read.
    if (result.portraitBounds == null && result.landscapeBounds == null) {
      throw new FolioReaderException("Overlay " + id + " has no bounds");
    }
    return result;
  }

  /** Slides are the assets that no button draws with; each becomes a state holding an image. */
  private MultiStateOverlay readSlideshow(SlideshowOverlay s, Element e, List<OverlayAsset> assets, Uri base) throws FolioReaderException
  {
    setFields(s, e, base);
    // LinkedHashMaps keep document order; an asset id repeated within one orientation keeps its
    // first position but holds the later asset.
    s.portraitAssets = new LinkedHashMap<String, Asset>();
    s.landscapeAssets = new LinkedHashMap<String, Asset>();
    for (OverlayAsset a : assets) {
      (a.isLandscape ? s.landscapeAssets : s.portraitAssets).put(a.id, toAsset(a, base));
    }
    s.portraitLayout = readLayout(child(e, "portraitLayout"), base);
    s.landscapeLayout = readLayout(child(e, "landscapeLayout"), base);

    // The returned overlay takes the slideshow's id; the SlideshowOverlay itself is dropped.
    final MultiStateOverlay m = new MultiStateOverlay(s.id);
    m.contentDescriptionForAutomation = s.contentDescriptionForAutomation;
    // States are keyed by asset id and shared by both orientations: a slide with the same id in
    // portrait and landscape becomes one state with an image in each.
    final Map<String, MultiStateOverlay.State> states = new LinkedHashMap<String, MultiStateOverlay.State>();
    addSlides(m, states, s.portraitAssets, s.portraitLayout, rect(child(e, "portraitBounds")), false);
    addSlides(m, states, s.landscapeAssets, s.landscapeLayout, rect(child(e, "landscapeBounds")), true);
    m.states.addAll(states.values());
    // defaultSelected picks the first state in insertion order, portrait slides first; otherwise
    // no state shows at first.
    m.defaultState = s.defaultSelected && !m.states.isEmpty() ? m.states.get(0).id : null;
    m.crossFade = s.crossFadeImages;
    m.stateTransitionDuration = s.crossFadeImages ? Math.round(s.crossFadeImageDelay * 1000) : 0;
    m.autoStart = s.autoStart;
    m.autoStartDelay = s.autoStartDelay;
    m.autoTransitionDuration = s.autoTransitionDuration;
    m.loopCount = s.loopCount;
    m.reverseOrder = s.reverseImageOrder;
    m.autoPlayStopAtLast = s.autoPlayStopAtLast;
    m.swipeEnabled = s.swipeEnabled;
    m.tapEnabled = s.tapEnabled;
    m.swipeStop = s.swipeStop;
    return m;
  }

  private void addSlides(MultiStateOverlay m, Map<String, MultiStateOverlay.State> states, Map<String, Asset> assets,
      SlideshowOverlay.Layout layout, Rect overlayBounds, boolean landscape) throws FolioReaderException
  {
    // No bounds in this orientation means no slides or buttons for it.
    if (overlayBounds == null) {
      return;
    }
    // Assets that serve as a button's normal or selected art are not turned into slides.
    final Set<String> buttonArt = new HashSet<String>();
    final List<SlideshowOverlay.Button> buttons = layout == null ? Collections.<SlideshowOverlay.Button>emptyList() : layout.buttons;
    for (SlideshowOverlay.Button b : buttons) {
      buttonArt.add(b.defaultId);
      buttonArt.add(b.selectedId);
    }
    // Slides fill displayBounds when the layout has them, else the whole overlay in its own
    // coordinates: bounds (100, 200, 500, 500) give (0, 0, 400, 300).
    final Rect display = layout != null && layout.displayBounds != null ? layout.displayBounds : new Rect(0, 0, overlayBounds.width(), overlayBounds.height());
    for (Map.Entry<String, Asset> slide : assets.entrySet()) {
      if (buttonArt.contains(slide.getKey())) {
        continue;
      }
      MultiStateOverlay.State state = states.get(slide.getKey());
      if (state == null) {
        state = new MultiStateOverlay.State(slide.getKey());
        states.put(state.id, state);
      }
      // Slide images get ids of the form slideshowId/assetId.
      final ImageOverlay image = new ImageOverlay(m.id + "/" + slide.getKey());
      if (landscape) {
        image.landscapeBounds = display;
        image.landscapeAsset = slide.getValue();
        state.landscapeOverlays.add(image);
      } else {
        image.portraitBounds = display;
        image.portraitAsset = slide.getValue();
        state.portraitOverlays.add(image);
      }
    }
    for (SlideshowOverlay.Button b : buttons) {
      // The target must be an asset id of this orientation.
      if (!assets.containsKey(b.targetId)) {
        throw new FolioReaderException("Slideshow button targets unknown slide " + b.targetId);
      }
      // Ids number buttons by list position, e.g. id/button0 in portrait and id/landscapeButton0
      // in landscape.
      final ButtonOverlay button = new ButtonOverlay(m.id + (landscape ? "/landscapeButton" : "/button") + buttons.indexOf(b));
      final OnEventOverlayBinding binding = new OnEventOverlayBinding(OnEventOverlayBinding.Type.CLICK);
      // The binding targets the slideshow itself, so a click switches it through
      // OverlayBindingActionService, which needs the slideshow's view registered under this id.
      binding.targetOverlayId = m.id;
      binding.targetState = b.targetId;
      binding.stopAutoPlay = b.stopEnabled;
      button.bindings.add(binding);
      if (landscape) {
        button.landscapeBounds = b.bounds;
        button.landscapeNormalAsset = assets.get(b.defaultId);
        button.landscapeDownAsset = assets.get(b.selectedId);
        // Buttons go into the overlay's own lists, so they show in every state.
        m.landscapeOverlays.add(button);
      } else {
        button.portraitBounds = b.bounds;
        button.portraitNormalAsset = assets.get(b.defaultId);
        button.portraitDownAsset = assets.get(b.selectedId);
        m.portraitOverlays.add(button);
      }
    }
  }

  private SlideshowOverlay.Layout readLayout(Element e, Uri base) throws FolioReaderException
  {
    if (e == null) {
      return null;
    }
    final SlideshowOverlay.Layout layout = new SlideshowOverlay.Layout();
    // displayBounds is optional; addSlides then uses the whole overlay.
    layout.displayBounds = rect(child(e, "displayBounds"));
    layout.buttons = new ArrayList<SlideshowOverlay.Button>();
    for (Element b : children(e, "button")) {
      final SlideshowOverlay.Button button = new SlideshowOverlay.Button();
      setFields(button, b, base);
      // A button's bounds come from its own x, y, width and height attributes, which setFields
      // also sees.
      button.bounds = rect(b);
      layout.buttons.add(button);
    }
    return layout;
  }

  /** A child in no state shows in every state; an event becomes a binding on its source child. */
  private MultiStateOverlay readContainer(ContainerOverlay c, Element e, Uri base, boolean trusted) throws FolioReaderException
  {
    setFields(c, e, base);
    for (Element child : children(e, "overlay")) {
      // Children are read recursively with the same trusted flag, so containers may nest.
      addByOrientation(readOverlay(child, base, trusted), c.portraitChildren, c.landscapeChildren);
    }
    for (Element state : children(e, "state")) {
      // A state's overlays attribute is a whitespace-separated id list, e.g. " a  b " gives {a,
      // b}; a repeated state name replaces the earlier set.
      c.overlayStates.put(state.getAttribute("name"), new LinkedHashSet<String>(Arrays.asList(state.getAttribute("overlays").trim().split("\\s+"))));
    }
    for (Element event : children(e, "event")) {
      // The event type is upper-cased in Locale.US, so click maps to CLICK; an unknown type makes
      // valueOf throw, and the manifest read fails.
      c.overlayEvents.add(new OverlayEvent(event.getAttribute("source"),
          OnEventOverlayBinding.Type.valueOf(event.getAttribute("type").toUpperCase(Locale.US)), event.getAttribute("state")));
    }
    if (c.defaultState != null && !c.overlayStates.containsKey(c.defaultState)) {
      throw new FolioReaderException("Unknown default state " + c.defaultState);
    }

    final MultiStateOverlay m = new MultiStateOverlay(c.id);
    m.contentDescriptionForAutomation = c.contentDescriptionForAutomation;
    m.bindings.addAll(c.bindings);
    for (Map.Entry<String, Set<String>> entry : c.overlayStates.entrySet()) {
      final MultiStateOverlay.State state = new MultiStateOverlay.State(entry.getKey());
      m.states.add(state);
      for (Overlay child : c.portraitChildren) {
        // A child listed in several states is added to each, as the same object.
        if (entry.getValue().contains(child.id)) {
          state.portraitOverlays.add(child);
        }
      }
      for (Overlay child : c.landscapeChildren) {
        if (entry.getValue().contains(child.id)) {
          state.landscapeOverlays.add(child);
        }
      }
    }
    // Children named in no state go into the lists shown in every state.
    final Set<String> inStates = new HashSet<String>();
    for (Set<String> ids : c.overlayStates.values()) {
      inStates.addAll(ids);
    }
    // Ids map to children across both orientations; an overlay in both lists is the same object,
    // put twice.
    final Map<String, Overlay> children = new HashMap<String, Overlay>();
    for (Overlay child : c.portraitChildren) {
      children.put(child.id, child);
      if (!inStates.contains(child.id)) {
        m.portraitOverlays.add(child);
      }
    }
    for (Overlay child : c.landscapeChildren) {
      children.put(child.id, child);
      if (!inStates.contains(child.id)) {
        m.landscapeOverlays.add(child);
      }
    }
    for (OverlayEvent event : c.overlayEvents) {
      final Overlay source = children.get(event.sourceId);
      if (!(source instanceof BindableOverlay) || !c.overlayStates.containsKey(event.targetState)) {
        throw new FolioReaderException("Bad event in container " + c.id + ": " + event.sourceId + " -> " + event.targetState);
      }
      // The binding is added to the child, so its event reaches OverlayBindingActionService with
      // the container's id as target, which must be registered for the switch to happen.
      final OnEventOverlayBinding binding = new OnEventOverlayBinding(event.type);
      binding.targetOverlayId = c.id;
      binding.targetState = event.targetState;
      ((BindableOverlay) source).bindings.add(binding);
    }
    m.defaultState = c.defaultState;
    m.hiddenUntilTriggered = c.hiddenUntilTriggered;
    m.circular = c.circularViewEnabled;
    m.stateTransitionDuration = c.stateTransitionDuration;
    return m;
  }

  private static void addByOrientation(Overlay overlay, List<Overlay> portrait, List<Overlay> landscape)
  {
    if (overlay != null && overlay.portraitBounds != null) {
      portrait.add(overlay);
    }
    if (overlay != null && overlay.landscapeBounds != null) {
      landscape.add(overlay);
    }
  }

  /** The first asset of the orientation with the tag (null: untagged). */
  private static Asset asset(List<OverlayAsset> assets, boolean landscape, String tag, Uri base)
  {
    for (OverlayAsset a : assets) {
      // A null tag matches only untagged assets; otherwise the tag must match exactly.
      if (a.isLandscape == landscape && (tag == null ? a.tag == null : tag.equals(a.tag))) {
        return toAsset(a, base);
      }
    }
    return null;
  }

  private static Asset firstTagged(List<OverlayAsset> assets, String tag, Uri base)
  {
    final Asset portrait = asset(assets, false, tag, base);
    return portrait != null ? portrait : asset(assets, true, tag, base);
  }

  private static Asset toAsset(OverlayAsset a, Uri base)
  {
    final Uri uri = resolve(base, a.source);
    // Overlay PDFs always start at page 0; other types map to RasterAsset or a plain Asset.
    return a.type == AssetType.PDF ? new PdfAsset(uri, a.size, 0) : a.type == AssetType.RASTER ? new RasterAsset(uri, a.size) : new Asset(uri, a.size);
  }

  // ---------------------------------------------------------------------------------------------
  // XML helpers

  private static Element parse(InputStream stream, String rootName) throws FolioReaderException
  {
    try {
      final DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
      final Document document = factory.newDocumentBuilder().parse(stream);
      final Element root = document.getDocumentElement();
      // A document with the wrong root, e.g. a manifest passed as Folio.xml, fails here.
      if (!rootName.equals(root.getNodeName())) {
        throw new FolioReaderException("Expected <" + rootName + "> but found <" + root.getNodeName() + ">");
      }
      return root;
    } catch (FolioReaderException e) {
      throw e;
    } catch (Exception e) {
      throw new FolioReaderException(e);
    } finally {
      try {
        // The stream is closed on every path, so callers hand ownership of it to parse.
        stream.close();
      } catch (Exception e) {
        // nothing left to read
      }
    }
  }

  /** Rejects a format older than MINIMUM_PARSEABLE_FORMAT_VERSION and a folio made for a newer viewer. */
  private static void checkFormatVersion(Element root) throws FolioReaderException
  {
    final Version version = Version.fromString(root.getAttribute("version"));
    // A version below the minimum fails, as does a targetViewer above VIEWER_VERSION; without
    // targetViewer the default target applies.
    if (version.compareTo(MainApplication.MINIMUM_PARSEABLE_FORMAT_VERSION) < 0) {
      throw new FolioReaderException("Format version " + version + " is older than " + MainApplication.MINIMUM_PARSEABLE_FORMAT_VERSION);
    }
    final Version target = root.hasAttribute("targetViewer") ? Version.fromString(root.getAttribute("targetViewer")) : FolioXmlParserConstants.DEFAULT_TARGET_VIEWER_VERSION;
    if (target.compareTo(MainApplication.VIEWER_VERSION) > 0) {
      throw new FolioReaderException("Folio needs viewer " + target);
    }
  }

  private static Element child(Element parent, String name)
  {
    final List<Element> all = children(parent, name);
    return all.isEmpty() ? null : all.get(0);
  }

  private static List<Element> children(Element parent, String name)
  {
    final List<Element> result = new ArrayList<Element>();
    if (parent != null) {
      for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
        if (n instanceof Element && name.equals(n.getNodeName())) {
          result.add((Element) n);
        }
      }
    }
    return result;
  }

  private static Rect rect(Element e)
  {
    if (e == null) {
      return null;
    }
    final int x = Integer.parseInt(e.getAttribute("x"));
    final int y = Integer.parseInt(e.getAttribute("y"));
    // Example: x=10, y=20, width=100, height=50 gives (10, 20, 110, 70). A missing attribute reads
    // as an empty string and fails parseInt.
    return new Rect(x, y, x + Integer.parseInt(e.getAttribute("width")), y + Integer.parseInt(e.getAttribute("height")));
  }

  private static Point point(Element e, Point fallback)
  {
    return e == null ? fallback : new Point(Integer.parseInt(e.getAttribute("x")), Integer.parseInt(e.getAttribute("y")));
  }

  private static Dimension dimension(Element e)
  {
    return e.hasAttribute("width") ? new Dimension(Integer.parseInt(e.getAttribute("width")), Integer.parseInt(e.getAttribute("height"))) : null;
  }

  /** A source with a scheme (http:, navto:, file:) stays as is; others are relative to base. */
  private static Uri resolve(Uri base, String source)
  {
    final Uri uri = Uri.parse(source);
    // Relative sources are appended to base as a path: base .../a1 and source img/p.png give
    // .../a1/img/p.png.
    return uri.getScheme() != null ? uri : Uri.withAppendedPath(base, source);
  }

  /**
   * Copies each attribute into the public, non-final field of that name: booleans, numbers,
   * strings, enums (by name or text), Uris (resolved against base), dates and comma separated
   * lists. Attributes without a matching field are ignored.
   */
  @SuppressWarnings("unchecked")
  private static void setFields(Object target, Element e, Uri base) throws FolioReaderException
  {
    final NamedNodeMap attributes = e.getAttributes();
    for (int i = 0; i < attributes.getLength(); i++) {
      final String name = attributes.item(i).getNodeName();
      final String value = attributes.item(i).getNodeValue();
      final Field field;
      try {
        // getField finds public fields, inherited ones included; an attribute without such a field
        // is skipped.
        field = target.getClass().getField(name);
      } catch (NoSuchFieldException ex) {
        continue;
      }
      // Final and static fields are never written, so Overlay.id stays as constructed even though
      // an id attribute exists.
      if (Modifier.isFinal(field.getModifiers()) || Modifier.isStatic(field.getModifiers())) {
        continue;
      }
      final Class<?> type = field.getType();
      final Object parsed;
      if (type == boolean.class) {
        // Booleans must be exactly true or false; "True" or "1" fails the read.
        if (!"true".equals(value) && !"false".equals(value)) {
          throw new FolioReaderException("Not a boolean: " + name + "=" + value);
        }
        parsed = Boolean.valueOf(value);
      } else if (type == int.class) {
        // Numbers are trimmed first; a non-number throws NumberFormatException, which the public
        // readers wrap.
        parsed = Integer.valueOf(value.trim());
      } else if (type == float.class) {
        parsed = Float.valueOf(value.trim());
      } else if (type == String.class) {
        parsed = value;
      } else if (type == Uri.class) {
        parsed = resolve(base, value);
      } else if (type == Date.class) {
        parsed = parseDate(value);
      } else if (type.isEnum()) {
        parsed = enumValue((Class<? extends Enum<?>>) type, value);
      } else if (type == ArrayList.class) {
        final ArrayList<String> list = new ArrayList<String>();
        for (String item : value.split(",")) {
          if (!item.trim().isEmpty()) {
            list.add(item.trim());
          }
        }
        parsed = list;
      } else {
        continue;
      }
      try {
        field.set(target, parsed);
      } catch (IllegalAccessException ex) {
        throw new FolioReaderException(ex);
      }
    }
  }

  private static Object enumValue(Class<? extends Enum<?>> type, String value) throws FolioReaderException
  {
    for (Enum<?> constant : type.getEnumConstants()) {
      // Matching ignores case and accepts either the constant's name or its toString text.
      if (constant.name().equalsIgnoreCase(value) || constant.toString().equalsIgnoreCase(value)) {
        return constant;
      }
    }
    throw new FolioReaderException("Unknown " + type.getSimpleName() + ": " + value);
  }

  private static Date parseDate(String value) throws FolioReaderException
  {
    // Expects UTC times with a literal Z; a new formatter per call means no formatter state is
    // shared between calls.
    final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
    format.setTimeZone(TimeZone.getTimeZone("UTC"));
    try {
      return format.parse(value);
    } catch (ParseException e) {
      throw new FolioReaderException(e);
    }
  }
}
