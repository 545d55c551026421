/*
 * Persists an article row with its table-of-contents metadata. It keeps the parsed manifest
 * content (layout and tiles) only in volatile memory fields. Setters that the table of contents
 * uses dispatch a PropertyChange through ContentImpl.changed. Setters for manifest state first
 * require the folio's ModificationKey, which only the current state-changing operation holds.
 */
package com.obmelio.model;

import android.net.Uri;

import com.obmelio.foliomodel.LayoutType;
import com.obmelio.foliomodel.Tile;
import com.obmelio.persistence.PersistenceManager;
import com.obmelio.utils.ModificationKey;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.sql.SQLException;
import java.util.List;

import javax.inject.Inject;

/**
 * An article of a folio, with the metadata its table of contents shows. Whether its manifest is
 * loaded is only known in memory.
 */
@DatabaseTable(tableName = "article")
public class Article extends FolioPart<Article>
{
	/**
	 * Static, so one injected PersistenceManager serves every article and the DAO lookup.
	 */
	@Inject
	static PersistenceManager _persistenceManager;

	/**
	 * Assigned by Folio.addPart from the article's position in the folio's list.
	 */
	@DatabaseField
	int articleIndex;

	@DatabaseField
	String title;

	@DatabaseField
	String kicker;

	@DatabaseField
	String tocThumbnail;

	@DatabaseField
	boolean advertisement;

	@DatabaseField
	boolean hideFromToc;

	@DatabaseField
	int focusIndex;

	@DatabaseField
	String manifest;

	/**
	 * Not database fields, so they reset to these defaults on every load.
	 */
	private volatile boolean _articleManifestLoaded;
	private volatile LayoutType _layout = LayoutType.VERTICAL;
	private volatile List<Tile> _portraitTiles;
	private volatile List<Tile> _landscapeTiles;

	Article()
	{
	}

	Article(Folio folio, String id)
	{
		super(folio, id);
	}

	public static Dao<Article, String> getDao() throws SQLException
	{
		return _persistenceManager.createDao(Article.class);
	}

	public String getTitle()
	{
		return title;
	}

	public void setTitle(String title)
	{
		final String old = this.title;
		this.title = title;
		changed("title", old, title);
	}

	public String getKicker()
	{
		return kicker;
	}

	public void setKicker(String kicker)
	{
		final String old = this.kicker;
		this.kicker = kicker;
		changed("kicker", old, kicker);
	}

	public Uri getTocThumbnail()
	{
		// Stored as text; null stays null, and any other value is parsed back to a Uri.
		return tocThumbnail == null ? null : Uri.parse(tocThumbnail);
	}

	public void setTocThumbnail(Uri tocThumbnail)
	{
		// The old value is taken through the getter, so old and new are both Uri and compare equal
		// when unchanged.
		final Uri old = getTocThumbnail();
		this.tocThumbnail = tocThumbnail == null ? null : tocThumbnail.toString();
		changed("tocThumbnail", old, tocThumbnail);
	}

	public boolean isAdvertisement()
	{
		return advertisement;
	}

	public void setAdvertisement(boolean advertisement)
	{
		final boolean old = this.advertisement;
		this.advertisement = advertisement;
		changed("isAdvertisement", old, advertisement);
	}

	public boolean hideFromToc()
	{
		return hideFromToc;
	}

	public void setHideFromToc(boolean hideFromToc)
	{
		final boolean old = this.hideFromToc;
		this.hideFromToc = hideFromToc;
		changed("hideFromToc", old, hideFromToc);
	}

	public ScrollPosition getScrollPosition()
	{
		return new ScrollPosition(focusIndex);
	}

	public void setScrollPosition(ScrollPosition position)
	{
		final ScrollPosition old = getScrollPosition();
		// Only the focus index is stored; any other state in the ScrollPosition is lost when it is
		// read back.
		focusIndex = position.getFocusIndex();
		changed("scrollPosition", old, position);
	}

	public boolean isArticleManifestLoaded()
	{
		return _articleManifestLoaded;
	}

	/** Set by the parse of the article's manifest, which holds the folio's key. */
	public void setArticleManifestLoaded(ModificationKey key, boolean loaded)
	{
		// Throws IllegalArgumentException unless the caller holds the folio's current key.
		checkKey(key);
		final boolean old = _articleManifestLoaded;
		_articleManifestLoaded = loaded;
		changed("isArticleManifestLoaded", old, loaded);
	}

	/** The article's own manifest (its pages and overlays). */
	public Uri getManifest()
	{
		return manifest == null ? null : Uri.parse(manifest);
	}

	public void setManifest(Uri manifest)
	{
		// Dispatches no change and needs no key, unlike the setters above.
		this.manifest = manifest == null ? null : manifest.toString();
	}

	public LayoutType getLayout()
	{
		return _layout;
	}

	/** The pages of an orientation; null until the manifest is loaded or when it has none. */
	public List<Tile> getTiles(Orientation orientation)
	{
		// Any orientation other than LANDSCAPE, including null, yields the portrait tiles.
		return orientation == Orientation.LANDSCAPE ? _landscapeTiles : _portraitTiles;
	}

	public void setManifestContent(ModificationKey key, LayoutType layout, List<Tile> portraitTiles, List<Tile> landscapeTiles)
	{
		// The three fields are written one after another with no lock, and no change is
		// dispatched.
		checkKey(key);
		_layout = layout;
		_portraitTiles = portraitTiles;
		_landscapeTiles = landscapeTiles;
	}
}
