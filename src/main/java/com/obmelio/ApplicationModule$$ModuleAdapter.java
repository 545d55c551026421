/*
 * Describes ApplicationModule to the Dagger 1 runtime: the constructor hands ModuleAdapter the
 * members-injection keys, the static-injection classes, an empty include list and the module
 * flags, newModule creates a module, and getBindings registers one Binding per provider method
 * under the key of the type it returns. Each nested adapter keeps the module instance it was given
 * and forwards get() to the matching provider method. Adapters whose provider method takes a
 * parameter resolve that parameter in attach through the Linker, report it in getDependencies and
 * read it in get, so attach has to run before get. The singleton flag each adapter passes to
 * Binding follows the @Singleton marks on the module's methods.
 */
package com.obmelio;

import dagger.internal.Binding;
import dagger.internal.Linker;
import dagger.internal.ModuleAdapter;

import java.util.Map;
import java.util.Set;

import javax.inject.Provider;

/**
 * Dagger module adapter for {@code ApplicationModule}, exposing its injection
 * targets, static injections and {@code @Provides} bindings.
 */
public final class ApplicationModule$$ModuleAdapter extends ModuleAdapter<com.obmelio.ApplicationModule> {
  private static final String[] INJECTS = {
      "members/com.obmelio.utils.ActivityLifecycleService",
      "members/com.obmelio.utils.AlertUtils",
      "members/com.obmelio.analytics.AnalyticsAppStartCloseMonitor",
      "members/com.obmelio.jsapi.AnalyticsApi",
      "members/com.obmelio.analytics.AnalyticsFolioController",
      "members/com.obmelio.analytics.AnalyticsOverlayTrackingMonitor",
      "members/com.obmelio.persistence.ApplicationOpenHelper",
      "members/com.obmelio.model.Article",
      "members/com.obmelio.folioview.controller.ArticleContentViewController",
      "members/com.obmelio.folioview.view.ArticleInfoView",
      "members/com.obmelio.library.operation.ArticleParse",
      "members/com.obmelio.folioview.controller.ArticleViewController",
      "members/com.obmelio.content.AssetView",
      "members/com.obmelio.auth.AuthenticationFragment",
      "members/com.obmelio.auth.AuthenticationHandler",
      "members/com.obmelio.auth.AuthenticationHandlerFactory",
      "members/com.obmelio.auth.AuthProgressDialogFactory",
      "members/com.obmelio.content.overlays.BackgroundAudioService",
      "members/com.obmelio.utils.concurrent.BackgroundExecutor",
      "members/com.obmelio.image.BitmapFactory",
      "members/com.obmelio.image.BitmapPool",
      "members/com.obmelio.utils.BitmapUtils",
      "members/com.obmelio.content.overlays.ButtonOverlayView",
      "members/com.obmelio.configuration.SettingsService",
      "members/com.obmelio.content.ContentFactory",
      "members/com.obmelio.content.delegates.ContentLifecycleDelegateFactory",
      "members/com.obmelio.folioview.model.ContentViewModel",
      "members/com.obmelio.library.CoverGridView",
      "members/com.obmelio.library.CoverView",
      "members/com.obmelio.content.overlays.CrossfadeOverlayView",
      "members/com.obmelio.content.CrossfadeView",
      "members/com.obmelio.content.overlays.CustomVideoControls",
      "members/com.obmelio.content.overlays.CustomVideoView",
      "members/com.obmelio.jsapi.DeviceApi",
      "members/com.obmelio.jsapi.ConfigurationApi",
      "members/com.obmelio.utils.DeviceUtils",
      "members/com.obmelio.jsapi.DialogApi",
      "members/com.obmelio.entitlement.DirectEntitlementParser",
      "members/com.obmelio.entitlement.DirectEntitlementService",
      "members/com.obmelio.distribution.DistributionService",
      "members/com.obmelio.webview.DpsAbstractWebView",
      "members/com.obmelio.webview.DpsWebViewClient",
      "members/com.obmelio.webview.DpsWebViewGestureListener",
      "members/com.obmelio.webview.DpsWebViewJavascriptInterface",
      "members/com.obmelio.library.EntitlementBannerView",
      "members/com.obmelio.entitlement.EntitlementService",
      "members/com.obmelio.entitlement.EntitlementXmlParser",
      "members/com.obmelio.utils.ExternalIntentHandler",
      "members/com.obmelio.utils.FileUtils",
      "members/com.obmelio.model.Folio",
      "members/com.obmelio.folioview.FolioActivity",
      "members/com.obmelio.library.operation.FolioArchive",
      "members/com.obmelio.utils.FolioDescriptorUtils",
      "members/com.obmelio.model.FolioFactory",
      "members/com.obmelio.jsapi.FolioDataApi",
      "members/com.obmelio.library.operation.FolioDownload",
      "members/com.obmelio.library.FolioOpenController",
      "members/com.obmelio.library.operation.FolioParse",
      "members/com.obmelio.library.preview.FolioPreviewProvider",
      "members/com.obmelio.library.preview.FolioPreviewProviderDependencyFactory",
      "members/com.obmelio.library.operation.FolioPurchase",
      "members/com.obmelio.library.operation.FolioUpdate",
      "members/com.obmelio.folioview.controller.FolioViewController",
      "members/com.obmelio.folioview.model.FolioViewModel",
      "members/com.obmelio.folioview.controller.FolioViewUtils",
      "members/com.obmelio.foliomodel.parser.FolioXmlReader",
      "members/com.obmelio.library.operation.GetFolioInfo",
      "members/com.obmelio.content.overlays.FullscreenCustomVideoControls",
      "members/com.obmelio.content.overlays.FullscreenVideoActivity",
      "members/com.obmelio.HtmlLibraryFragment",
      "members/com.obmelio.library.HtmlLibraryView",
      "members/com.obmelio.content.HtmlAssetView",
      "members/com.obmelio.net.HttpUrlConnectionFactory",
      "members/com.obmelio.utils.HttpUtils",
      "members/com.obmelio.content.overlays.ImageOverlayView",
      "members/com.obmelio.content.overlays.ImagePanOverlayView",
      "members/com.obmelio.content.overlays.ImageSequenceOverlayView",
      "members/com.obmelio.webview.JavascriptEventToViewerGesture",
      "members/com.obmelio.jsapi.JsApiMediator",
      "members/com.obmelio.utils.JsonUtils",
      "members/com.obmelio.LibraryActivity",
      "members/com.obmelio.jsapi.LibraryApi",
      "members/com.obmelio.jsapi.LibraryApiMediator",
      "members/com.obmelio.library.model.LibraryModel",
      "members/com.obmelio.library.operation.LibraryUpdate",
      "members/com.obmelio.library.model.LibraryViewModel",
      "members/com.obmelio.library.operation.LoadPreview",
      "members/com.obmelio.logging.LoggingService",
      "members/com.obmelio.content.MediaPlaybackManager",
      "members/com.obmelio.utils.MediaUtils",
      "members/com.obmelio.content.MemoryManager",
      "members/com.obmelio.persistence.ModelObjectCache",
      "members/com.obmelio.content.overlays.MultiStateOverlayView",
      "members/com.obmelio.NativeLibraryFragment",
      "members/com.obmelio.folioview.controller.NavigationController",
      "members/com.obmelio.utils.NetworkUtils",
      "members/com.obmelio.utils.NotificationHelper",
      "members/com.obmelio.analytics.OmnitureTracker",
      "members/com.obmelio.library.operation.OperationFactory",
      "members/com.obmelio.library.operation.OperationManager",
      "members/com.obmelio.model.OtherFolioPart",
      "members/com.obmelio.content.overlays.binding.OverlayActionTasks$OpenLinkActionTask",
      "members/com.obmelio.content.overlays.binding.OverlayActionTasks$ParallelActionTask",
      "members/com.obmelio.content.overlays.binding.OverlayBindingActionService",
      "members/com.obmelio.analytics.overlays.OverlayStartTracker",
      "members/com.obmelio.analytics.overlays.OverlayTracker",
      "members/com.obmelio.library.operation.PartDownload",
      "members/com.obmelio.pdf.PdfManager",
      "members/com.obmelio.persistence.PersistenceManager",
      "members/com.obmelio.library.operation.PersistenceUtils",
      "members/com.obmelio.library.PreviewCachingStrategyFactory",
      "members/com.obmelio.utils.PreferencesService",
      "members/com.obmelio.purchasing.PurchasingServiceFactory",
      "members/com.obmelio.jsapi.ReadingApi",
      "members/com.obmelio.jsapi.ReadingApiMediator",
      "members/com.obmelio.library.operation.RegisterReceipt",
      "members/com.obmelio.content.RendererFactory",
      "members/com.obmelio.utils.RenditionUtils",
      "members/com.obmelio.content.overlays.ScrollableFrameOverlayView",
      "members/com.obmelio.utils.factories.ScrollerFactory",
      "members/com.obmelio.folioview.view.ScrollView2D",
      "members/com.obmelio.placeholder.SdcardBrowserActivity",
      "members/com.adobe.dps.sdk.ViewerSdkService$SdkBinder",
      "members/com.obmelio.model.Section",
      "members/com.obmelio.library.operation.SectionDownload",
      "members/com.obmelio.library.operation.SectionUpdate",
      "members/com.obmelio.library.settings.SettingsActivity",
      "members/com.obmelio.jsapi.SettingsApi",
      "members/com.obmelio.library.settings.SettingsFragment",
      "members/com.obmelio.utils.SharedPreferencesFactory",
      "members/com.obmelio.signal.SignalFactory",
      "members/com.obmelio.library.operation.SignIn",
      "members/com.obmelio.library.operation.SignOut",
      "members/com.obmelio.utils.StorageLocation",
      "members/com.obmelio.utils.StorageLocationFactory",
      "members/com.obmelio.library.settings.StorageSelectorFragment",
      "members/com.nostra13.universalimageloader.utils.StorageUtils",
      "members/com.obmelio.webview.InAppBrowserFragment",
      "members/com.obmelio.content.overlays.SlideshowAnimator",
      "members/com.obmelio.library.operation.StackDownloadManager",
      "members/com.obmelio.utils.factories.StreamFactory",
      "members/com.obmelio.model.Subscription",
      "members/com.obmelio.library.operation.Subscribe",
      "members/com.obmelio.jsapi.TransactionApi",
      "members/com.obmelio.utils.concurrent.ThreadUtils",
      "members/com.obmelio.folioview.toc.TocListAdapter",
      "members/com.obmelio.folioview.toc.TocListView",
      "members/com.obmelio.folioview.toc.TocListItemView",
      "members/com.obmelio.analytics.TrackerService",
      "members/com.obmelio.analytics.TrackerServiceUtils",
      "members/android.support.v4.util.TimeUtils",
      "members/com.obmelio.persistence.UpgradeHelper",
      "members/com.obmelio.analytics.overlays.VideoOverlayTracker",
      "members/com.obmelio.content.overlays.VideoOverlayView",
      "members/com.obmelio.folioview.model.VideoOverlayViewModel",
      "members/com.obmelio.folioview.controller.ViewControllerFactory",
      "members/com.adobe.dps.sdk.ViewerSdkService",
      "members/com.obmelio.utils.factories.ViewFactory",
      "members/com.obmelio.library.operation.ViewFolio",
      "members/com.obmelio.content.overlays.web.WebOverlayView",
      "members/com.obmelio.WebViewActivity",
      "members/com.obmelio.web.WebViewUtils",
  };

  /**
   * Classes whose static injectable fields are filled from this module's graph; the list matches
   * staticInjections in the module annotation. Those fields are set only when
   * ObjectGraph.injectStatics() runs on a graph holding this module, so code that reads them
   * earlier sees their default values.
   */
  private static final Class<?>[] STATIC_INJECTIONS = {
      com.obmelio.image.BitmapFactory.class,
      com.obmelio.folioview.controller.FolioViewUtils.class,
      com.obmelio.library.operation.BaseFolioDownload.class,
      com.obmelio.library.operation.BaseSectionDownload.class,
      com.obmelio.library.operation.FolioArchive.class,
      com.obmelio.model.Article.class,
      com.obmelio.model.Folio.class,
      com.obmelio.pdf.MuPdfLibrary.class,
      com.obmelio.model.OtherFolioPart.class,
      com.obmelio.model.Section.class,
      com.obmelio.signal.collection.SignalingHashMap.class,
      com.obmelio.signal.collection.SignalingArrayList.class,
      com.obmelio.model.Subscription.class,
      com.adobe.reader.ARApp.class,
  };

  /**
   * No other modules are included, so a binding these adapters request but this module does not
   * provide, such as SettingsService, has to be resolved elsewhere in the graph.
   */
  private static final Class<?>[] INCLUDES = {
  };

  public ApplicationModule$$ModuleAdapter() {
    // The arguments are, in order: injectable keys, static injections, overrides, includes,
    // complete and library. Passing false for overrides means these bindings do not replace others
    // with the same key. The first true declares the module complete, so graph validation expects
    // every requested dependency to resolve. The last true matches library = true on the
    // annotation, so provider bindings nobody consumes are not reported as unused.
    super(INJECTS, STATIC_INJECTIONS, false, INCLUDES, true, true);
  }

  /**
   * Used when the runtime has to build the module itself.
   */
  @Override protected com.obmelio.ApplicationModule newModule() {
    // The no-argument constructor leaves the module's application field unset, so every provider
    // that reads that field depends on a module instance built with the application instead.
    return new com.obmelio.ApplicationModule();
  }

  /**
   * Each binding's key is the fully qualified name of the type it provides. Other bindings pass
   * that same key to Linker.requestBinding: the open-helper adapter asks for
   * "android.content.Context", which the Context entry here serves. Every adapter gets the same
   * inherited module instance, so all providers share its application field. Because put replaces
   * an existing entry, a repeated key would leave only the later adapter.
   */
  @Override public void getBindings(Map<String, Binding<?>> map) {
    // Application, MainApplication and Context are three keys whose provider methods all return
    // the module's single stored application object.
    map.put("android.app.Application", new ProvideApplicationProvidesAdapter(module));
    map.put("com.obmelio.MainApplication", new ProvideMainApplicationProvidesAdapter(module));
    map.put("android.content.Context", new ProvideContextProvidesAdapter(module));
    // Binds the graph type itself, so classes can have the graph injected and pull further objects
    // from it when they need them.
    map.put("dagger.ObjectGraph", new ProvideGraphProvidesAdapter(module));
    map.put("android.content.res.Resources", new ProvideResourcesProvidesAdapter(module));
    // The key is the helper's type even though the provider method's name begins with "provides"
    // rather than "provide"; only the key matters for lookup.
    map.put("com.obmelio.persistence.ApplicationOpenHelper", new ProvidesApplicationOpenHelperProvidesAdapter(module));
    // Registered under the DownloadManager type, so only requests for that type reach this
    // adapter, whatever concrete class the module returns.
    map.put("com.obmelio.library.operation.DownloadManager", new ProvideDownloadManagerProvidesAdapter(module));
    map.put("com.obmelio.content.overlays.AnimatorSetFactory", new ProvideAnimatorSetFactoryProvidesAdapter(module));
    map.put("android.net.ConnectivityManager", new ProvideConnectivityManagerProvidesAdapter(module));
    // Which concrete AuthenticationProvider is returned is decided inside the module method at
    // call time, not by this key.
    map.put("com.obmelio.auth.AuthenticationProvider", new ProvideAuthenticationProviderProvidesAdapter(module));
    map.put("com.nostra13.universalimageloader.core.ImageLoader", new ProvideImageLoaderProvidesAdapter(module));
    // Requests for ScheduledExecutorService get the fixed-size pool that the module creates.
    map.put("java.util.concurrent.ScheduledExecutorService", new ProvideScheduledExecutorProvidesAdapter(module));
  }

  /**
   * A {@code Binding<Application>} which was generated
   * from {@code com.obmelio.ApplicationModule.provideApplication()}.
   */
  public static final class ProvideApplicationProvidesAdapter extends Binding<android.app.Application> implements Provider<android.app.Application> {
    /**
     * The module whose provideApplication() supplies every value this binding hands out.
     */
    private final com.obmelio.ApplicationModule module;

    public ProvideApplicationProvidesAdapter(com.obmelio.ApplicationModule module) {
      // The arguments are the provision key, no members key, a singleton flag of false, and the
      // provider method, which is named as the requirer in binding errors. With false, get() runs
      // on each request, but it returns the same stored application every time.
      super("android.app.Application", null, false, "com.obmelio.ApplicationModule.provideApplication()");
      this.module = module;
      // Marks the binding as library, so the graph does not report it as unused when nothing
      // consumes it; this matches library = true on the module.
      setLibrary(true);
    }

    /**
     * Caching, if any, depends on the singleton flag given to the linker, not on this method; the
     * call goes straight to the module each time.
     */
    @Override public android.app.Application get() {
      return module.provideApplication();
    }
  }

  /**
   * A {@code Binding<MainApplication>} which was generated
   * from {@code com.obmelio.ApplicationModule.provideMainApplication()}.
   */
  public static final class ProvideMainApplicationProvidesAdapter extends Binding<com.obmelio.MainApplication> implements Provider<com.obmelio.MainApplication> {
    /**
     * Holds the same module instance as the other adapters registered by getBindings.
     */
    private final com.obmelio.ApplicationModule module;

    public ProvideMainApplicationProvidesAdapter(com.obmelio.ApplicationModule module) {
      // Not singleton-scoped, which is harmless because provideMainApplication() returns the
      // module's stored application each time.
      super("com.obmelio.MainApplication", null, false, "com.obmelio.ApplicationModule.provideMainApplication()");
      this.module = module;
      setLibrary(true);
    }

    /**
     * Returns the same object as the Application and Context bindings, typed as MainApplication so
     * callers can use its own methods such as getApplicationGraph().
     */
    @Override public com.obmelio.MainApplication get() {
      return module.provideMainApplication();
    }
  }

  /**
   * A {@code Binding<Context>} which was generated
   * from {@code com.obmelio.ApplicationModule.provideContext()}.
   */
  public static final class ProvideContextProvidesAdapter extends Binding<android.content.Context> implements Provider<android.content.Context> {
    /**
     * Module instance whose provideContext() this adapter forwards to.
     */
    private final com.obmelio.ApplicationModule module;

    public ProvideContextProvidesAdapter(com.obmelio.ApplicationModule module) {
      // This key is what the open-helper adapter requests, so any change to it must be matched in
      // that adapter's attach.
      super("android.content.Context", null, false, "com.obmelio.ApplicationModule.provideContext()");
      this.module = module;
      setLibrary(true);
    }

    /**
     * The Context handed out is the application object, not an activity.
     */
    @Override public android.content.Context get() {
      return module.provideContext();
    }
  }

  /**
   * A {@code Binding<ObjectGraph>} which was generated
   * from {@code com.obmelio.ApplicationModule.provideGraph()}.
   */
  public static final class ProvideGraphProvidesAdapter extends Binding<dagger.ObjectGraph> implements Provider<dagger.ObjectGraph> {
    /**
     * Module instance whose provideGraph() supplies the graph.
     */
    private final com.obmelio.ApplicationModule module;

    public ProvideGraphProvidesAdapter(com.obmelio.ApplicationModule module) {
      // Not singleton-scoped: each request asks the application for its current graph.
      super("dagger.ObjectGraph", null, false, "com.obmelio.ApplicationModule.provideGraph()");
      this.module = module;
      setLibrary(true);
    }

    /**
     * Delegates to the module, which reads the graph from its stored application.
     */
    @Override public dagger.ObjectGraph get() {
      return module.provideGraph();
    }
  }

  /**
   * A {@code Binding<Resources>} which was generated
   * from {@code com.obmelio.ApplicationModule.provideResources()}.
   */
  public static final class ProvideResourcesProvidesAdapter extends Binding<android.content.res.Resources> implements Provider<android.content.res.Resources> {
    /**
     * Module instance whose provideResources() this adapter calls.
     */
    private final com.obmelio.ApplicationModule module;

    public ProvideResourcesProvidesAdapter(com.obmelio.ApplicationModule module) {
      // Unscoped, so every injection calls getResources() on the application again.
      super("android.content.res.Resources", null, false, "com.obmelio.ApplicationModule.provideResources()");
      this.module = module;
      setLibrary(true);
    }

    /**
     * The result comes from the application's getResources(), so it depends on the module having
     * an application.
     */
    @Override public android.content.res.Resources get() {
      return module.provideResources();
    }
  }

  /**
   * A {@code Binding<ApplicationOpenHelper>} which was generated
   * from {@code com.obmelio.ApplicationModule.providesApplicationOpenHelper(android.content.Context)}.
   */
  public static final class ProvidesApplicationOpenHelperProvidesAdapter extends Binding<com.obmelio.persistence.ApplicationOpenHelper> implements Provider<com.obmelio.persistence.ApplicationOpenHelper> {
    /**
     * Module instance whose providesApplicationOpenHelper(Context) builds the helper.
     */
    private final com.obmelio.ApplicationModule module;
    /**
     * Binding for the provider method's Context parameter. It stays null until attach() runs, and
     * get() dereferences it, so attach has to come first.
     */
    private Binding<android.content.Context> appContext;

    public ProvidesApplicationOpenHelperProvidesAdapter(com.obmelio.ApplicationModule module) {
      // Singleton flag true, matching @Singleton on the provider method, so the linker keeps the
      // first helper and every later request gets that same instance.
      super("com.obmelio.persistence.ApplicationOpenHelper", null, true, "com.obmelio.ApplicationModule.providesApplicationOpenHelper()");
      this.module = module;
      // Library binding, so it is not reported even when no class injects the helper directly.
      setLibrary(true);
    }

    @SuppressWarnings("unchecked")
    @Override public void attach(Linker linker) {
      // Asks the linker for the Context key, naming ApplicationModule as the requirer in any
      // error. The binding it gets back is the Context adapter from getBindings, which yields the
      // module's application.
      appContext = (Binding<android.content.Context>) linker.requestBinding("android.content.Context", com.obmelio.ApplicationModule.class);
    }

    /**
     * Reports what this binding needs so the graph can link and validate it before use.
     */
    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      // Context is added as a provision dependency. Nothing goes into injectMembersBindings
      // because the provider method receives its argument directly and has no injected fields.
      getBindings.add(appContext);
    }

    /**
     * Resolves Context first and then hands it to the module, which obtains the helper and fills
     * its injected members before returning it.
     */
    @Override public com.obmelio.persistence.ApplicationOpenHelper get() {
      return module.providesApplicationOpenHelper(appContext.get());
    }
  }

  /**
   * A {@code Binding<DownloadManager>} which was generated
   * from {@code com.obmelio.ApplicationModule.provideDownloadManager()}.
   */
  public static final class ProvideDownloadManagerProvidesAdapter extends Binding<com.obmelio.library.operation.DownloadManager> implements Provider<com.obmelio.library.operation.DownloadManager> {
    /**
     * Module instance whose provideDownloadManager() creates the download manager.
     */
    private final com.obmelio.ApplicationModule module;

    public ProvideDownloadManagerProvidesAdapter(com.obmelio.ApplicationModule module) {
      // Singleton flag true, following @Singleton on provideDownloadManager(), so all consumers
      // share the first instance.
      super("com.obmelio.library.operation.DownloadManager", null, true, "com.obmelio.ApplicationModule.provideDownloadManager()");
      this.module = module;
      setLibrary(true);
    }

    /**
     * Typed as the DownloadManager interface, so callers of this binding cannot see which
     * implementation the module picked.
     */
    @Override public com.obmelio.library.operation.DownloadManager get() {
      return module.provideDownloadManager();
    }
  }

  /**
   * A {@code Binding<AnimatorSetFactory>} which was generated
   * from {@code com.obmelio.ApplicationModule.provideAnimatorSetFactory()}.
   */
  public static final class ProvideAnimatorSetFactoryProvidesAdapter extends Binding<com.obmelio.content.overlays.AnimatorSetFactory> implements Provider<com.obmelio.content.overlays.AnimatorSetFactory> {
    /**
     * Module instance whose provideAnimatorSetFactory() this adapter calls.
     */
    private final com.obmelio.ApplicationModule module;

    public ProvideAnimatorSetFactoryProvidesAdapter(com.obmelio.ApplicationModule module) {
      // Singleton flag true, so one AnimatorSetFactory is shared across the graph.
      super("com.obmelio.content.overlays.AnimatorSetFactory", null, true, "com.obmelio.ApplicationModule.provideAnimatorSetFactory()");
      this.module = module;
      setLibrary(true);
    }

    /**
     * The method takes no parameters, so this adapter has no attach or getDependencies override.
     */
    @Override public com.obmelio.content.overlays.AnimatorSetFactory get() {
      return module.provideAnimatorSetFactory();
    }
  }

  /**
   * A {@code Binding<ConnectivityManager>} which was generated
   * from {@code com.obmelio.ApplicationModule.provideConnectivityManager()}.
   */
  public static final class ProvideConnectivityManagerProvidesAdapter extends Binding<android.net.ConnectivityManager> implements Provider<android.net.ConnectivityManager> {
    /**
     * Module instance used to obtain the system connectivity service.
     */
    private final com.obmelio.ApplicationModule module;

    public ProvideConnectivityManagerProvidesAdapter(com.obmelio.ApplicationModule module) {
      // Singleton flag true, so the system service is looked up once and the result is reused.
      super("android.net.ConnectivityManager", null, true, "com.obmelio.ApplicationModule.provideConnectivityManager()");
      this.module = module;
      setLibrary(true);
    }

    /**
     * The lookup inside the module uses the application's static context, not the module's field.
     */
    @Override public android.net.ConnectivityManager get() {
      return module.provideConnectivityManager();
    }
  }

  /**
   * A {@code Binding<AuthenticationProvider>} which was generated
   * from {@code com.obmelio.ApplicationModule.provideAuthenticationProvider(com.obmelio.configuration.SettingsService)}.
   */
  public static final class ProvideAuthenticationProviderProvidesAdapter extends Binding<com.obmelio.auth.AuthenticationProvider> implements Provider<com.obmelio.auth.AuthenticationProvider> {
    /**
     * Module instance whose provideAuthenticationProvider(SettingsService) chooses the provider.
     */
    private final com.obmelio.ApplicationModule module;
    /**
     * Binding for the SettingsService parameter. It is null until attach() and is read by get(),
     * so linking has to happen before the first request.
     */
    private Binding<com.obmelio.configuration.SettingsService> settingsService;

    public ProvideAuthenticationProviderProvidesAdapter(com.obmelio.ApplicationModule module) {
      // Singleton flag true: the provider chosen at the first request is the one every consumer
      // receives for the graph's lifetime.
      super("com.obmelio.auth.AuthenticationProvider", null, true, "com.obmelio.ApplicationModule.provideAuthenticationProvider()");
      this.module = module;
      setLibrary(true);
    }

    @SuppressWarnings("unchecked")
    @Override public void attach(Linker linker) {
      // SettingsService is not bound by this module's getBindings, so the linker has to resolve
      // this key from elsewhere in the graph; ApplicationModule is named as the requirer in any
      // failure.
      settingsService = (Binding<com.obmelio.configuration.SettingsService>) linker.requestBinding("com.obmelio.configuration.SettingsService", com.obmelio.ApplicationModule.class);
    }

    /**
     * Lets graph validation check that SettingsService can be resolved before authentication is
     * requested.
     */
    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      // SettingsService is reported as a provision dependency; the provider method has no members
      // to inject.
      getBindings.add(settingsService);
    }

    /**
     * Gets the settings service through its binding and passes it to the module, which reads a
     * flag from it to choose the implementation.
     */
    @Override public com.obmelio.auth.AuthenticationProvider get() {
      return module.provideAuthenticationProvider(settingsService.get());
    }
  }

  /**
   * A {@code Binding<ImageLoader>} which was generated
   * from {@code com.obmelio.ApplicationModule.provideImageLoader()}.
   */
  public static final class ProvideImageLoaderProvidesAdapter extends Binding<com.nostra13.universalimageloader.core.ImageLoader> implements Provider<com.nostra13.universalimageloader.core.ImageLoader> {
    /**
     * Module instance whose provideImageLoader() configures and returns the loader.
     */
    private final com.obmelio.ApplicationModule module;

    public ProvideImageLoaderProvidesAdapter(com.obmelio.ApplicationModule module) {
      // Singleton flag true, so the linker keeps the first loader, and the configuration and init
      // call in the module run once per graph.
      super("com.nostra13.universalimageloader.core.ImageLoader", null, true, "com.obmelio.ApplicationModule.provideImageLoader()");
      this.module = module;
      setLibrary(true);
    }

    /**
     * Each call reaches the module method, which initialises the loader before returning it; the
     * singleton flag limits how often that happens.
     */
    @Override public com.nostra13.universalimageloader.core.ImageLoader get() {
      return module.provideImageLoader();
    }
  }

  /**
   * A {@code Binding<ScheduledExecutorService>} which was generated
   * from {@code com.obmelio.ApplicationModule.provideScheduledExecutor()}.
   */
  public static final class ProvideScheduledExecutorProvidesAdapter extends Binding<java.util.concurrent.ScheduledExecutorService> implements Provider<java.util.concurrent.ScheduledExecutorService> {
    /**
     * Module instance whose provideScheduledExecutor() creates the pool.
     */
    private final com.obmelio.ApplicationModule module;

    public ProvideScheduledExecutorProvidesAdapter(com.obmelio.ApplicationModule module) {
      // Singleton flag true, so one thread pool is created per graph rather than a fresh pool for
      // each consumer.
      super("java.util.concurrent.ScheduledExecutorService", null, true, "com.obmelio.ApplicationModule.provideScheduledExecutor()");
      this.module = module;
      setLibrary(true);
    }

    /**
     * Returns the module's pool, which already has its threads named by the module's thread
     * factory.
     */
    @Override public java.util.concurrent.ScheduledExecutorService get() {
      return module.provideScheduledExecutor();
    }
  }
}
