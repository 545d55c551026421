/*
 * Sets up the application-wide Dagger 1 module. Its annotation lists the classes the graph may
 * members-inject or hand out, and the classes whose static fields it fills. The provider methods
 * supply the application under three types, the application's graph, its resources, and shared
 * instances of the ORMLite database helper, download manager, animator factory, connectivity
 * service, authentication provider, image loader and scheduled executor. Most providers read the
 * MainApplication passed to the one-argument constructor, and three call back into that
 * application's graph, so the module works only inside a graph belonging to that application.
 * ApplicationModule$$ModuleAdapter repeats these declarations and forwards each binding to the
 * matching method.
 */
package com.obmelio;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.net.ConnectivityManager;

import com.adobe.dps.sdk.ViewerSdkService;
import com.adobe.reader.ARApp;
import com.obmelio.analytics.AnalyticsAppStartCloseMonitor;
import com.obmelio.analytics.AnalyticsFolioController;
import com.obmelio.analytics.AnalyticsOverlayTrackingMonitor;
import com.obmelio.analytics.OmnitureTracker;
import com.obmelio.analytics.TrackerService;
import com.obmelio.analytics.TrackerServiceUtils;
import com.obmelio.analytics.overlays.OverlayStartTracker;
import com.obmelio.analytics.overlays.OverlayTracker;
import com.obmelio.analytics.overlays.VideoOverlayTracker;
import com.obmelio.auth.AuthProgressDialogFactory;
import com.obmelio.auth.AuthenticationFragment;
import com.obmelio.auth.AuthenticationHandler;
import com.obmelio.auth.AuthenticationHandlerFactory;
import com.obmelio.auth.AuthenticationProvider;
import com.obmelio.configuration.SettingsService;
import com.obmelio.content.AssetView;
import com.obmelio.content.ContentFactory;
import com.obmelio.content.CrossfadeView;
import com.obmelio.content.HtmlAssetView;
import com.obmelio.content.MediaPlaybackManager;
import com.obmelio.content.MemoryManager;
import com.obmelio.content.RendererFactory;
import com.obmelio.content.delegates.ContentLifecycleDelegateFactory;
import com.obmelio.content.overlays.AnimatorSetFactory;
import com.obmelio.content.overlays.BackgroundAudioService;
import com.obmelio.content.overlays.ButtonOverlayView;
import com.obmelio.content.overlays.CrossfadeOverlayView;
import com.obmelio.content.overlays.CustomVideoControls;
import com.obmelio.content.overlays.CustomVideoView;
import com.obmelio.content.overlays.FullscreenCustomVideoControls;
import com.obmelio.content.overlays.FullscreenVideoActivity;
import com.obmelio.content.overlays.ImageOverlayView;
import com.obmelio.content.overlays.ImagePanOverlayView;
import com.obmelio.content.overlays.ImageSequenceOverlayView;
import com.obmelio.content.overlays.MultiStateOverlayView;
import com.obmelio.content.overlays.ScrollableFrameOverlayView;
import com.obmelio.content.overlays.SlideshowAnimator;
import com.obmelio.content.overlays.VideoOverlayView;
import com.obmelio.content.overlays.binding.OverlayActionTasks;
import com.obmelio.content.overlays.binding.OverlayBindingActionService;
import com.obmelio.content.overlays.web.WebOverlayView;
import com.obmelio.distribution.DistributionService;
import com.obmelio.entitlement.DirectEntitlementParser;
import com.obmelio.entitlement.DirectEntitlementService;
import com.obmelio.entitlement.EntitlementService;
import com.obmelio.entitlement.EntitlementXmlParser;
import com.obmelio.foliomodel.parser.FolioXmlReader;
import com.obmelio.folioview.FolioActivity;
import com.obmelio.folioview.controller.ArticleContentViewController;
import com.obmelio.folioview.controller.ArticleViewController;
import com.obmelio.folioview.controller.FolioViewController;
import com.obmelio.folioview.controller.FolioViewUtils;
import com.obmelio.folioview.controller.NavigationController;
import com.obmelio.folioview.controller.ViewControllerFactory;
import com.obmelio.folioview.model.ContentViewModel;
import com.obmelio.folioview.model.FolioViewModel;
import com.obmelio.folioview.model.VideoOverlayViewModel;
import com.obmelio.folioview.toc.TocListAdapter;
import com.obmelio.folioview.toc.TocListItemView;
import com.obmelio.folioview.toc.TocListView;
import com.obmelio.folioview.view.ArticleInfoView;
import com.obmelio.folioview.view.ScrollView2D;
import com.obmelio.image.BitmapFactory;
import com.obmelio.image.BitmapPool;
import com.obmelio.jsapi.AnalyticsApi;
import com.obmelio.jsapi.ConfigurationApi;
import com.obmelio.jsapi.DeviceApi;
import com.obmelio.jsapi.DialogApi;
import com.obmelio.jsapi.FolioDataApi;
import com.obmelio.jsapi.JsApiMediator;
import com.obmelio.jsapi.LibraryApi;
import com.obmelio.jsapi.LibraryApiMediator;
import com.obmelio.jsapi.ReadingApi;
import com.obmelio.jsapi.ReadingApiMediator;
import com.obmelio.jsapi.SettingsApi;
import com.obmelio.jsapi.TransactionApi;
import com.obmelio.library.CoverGridView;
import com.obmelio.library.CoverView;
import com.obmelio.library.EntitlementBannerView;
import com.obmelio.library.FolioOpenController;
import com.obmelio.library.HtmlLibraryView;
import com.obmelio.library.PreviewCachingStrategyFactory;
import com.obmelio.library.model.LibraryModel;
import com.obmelio.library.model.LibraryViewModel;
import com.obmelio.library.operation.ArticleParse;
import com.obmelio.library.operation.BaseFolioDownload;
import com.obmelio.library.operation.BaseSectionDownload;
import com.obmelio.library.operation.DownloadManager;
import com.obmelio.library.operation.FolioArchive;
import com.obmelio.library.operation.FolioDownload;
import com.obmelio.library.operation.FolioParse;
import com.obmelio.library.operation.FolioPurchase;
import com.obmelio.library.operation.FolioUpdate;
import com.obmelio.library.operation.GetFolioInfo;
import com.obmelio.library.operation.LibraryUpdate;
import com.obmelio.library.operation.LoadPreview;
import com.obmelio.library.operation.OperationFactory;
import com.obmelio.library.operation.OperationManager;
import com.obmelio.library.operation.PartDownload;
import com.obmelio.library.operation.PersistenceUtils;
import com.obmelio.library.operation.RegisterReceipt;
import com.obmelio.library.operation.SectionDownload;
import com.obmelio.library.operation.SectionUpdate;
import com.obmelio.library.operation.SignIn;
import com.obmelio.library.operation.SignOut;
import com.obmelio.library.operation.StackDownloadManager;
import com.obmelio.library.operation.Subscribe;
import com.obmelio.library.operation.ViewFolio;
import com.obmelio.library.preview.FolioPreviewProvider;
import com.obmelio.library.preview.FolioPreviewProviderDependencyFactory;
import com.obmelio.library.settings.SettingsActivity;
import com.obmelio.library.settings.SettingsFragment;
import com.obmelio.library.settings.StorageSelectorFragment;
import com.obmelio.logging.LoggingService;
import com.obmelio.model.Article;
import com.obmelio.model.Folio;
import com.obmelio.model.FolioFactory;
import com.obmelio.model.OtherFolioPart;
import com.obmelio.model.Section;
import com.obmelio.model.Subscription;
import com.obmelio.net.HttpUrlConnectionFactory;
import com.obmelio.pdf.MuPdfLibrary;
import com.obmelio.pdf.PdfManager;
import com.obmelio.persistence.ApplicationOpenHelper;
import com.obmelio.persistence.ModelObjectCache;
import com.obmelio.persistence.PersistenceManager;
import com.obmelio.persistence.UpgradeHelper;
import com.obmelio.placeholder.SdcardBrowserActivity;
import com.obmelio.purchasing.PurchasingServiceFactory;
import com.obmelio.signal.SignalFactory;
import com.obmelio.signal.collection.SignalingArrayList;
import com.obmelio.signal.collection.SignalingHashMap;
import com.obmelio.utils.ActivityLifecycleService;
import com.obmelio.utils.AlertUtils;
import com.obmelio.utils.BitmapUtils;
import com.obmelio.utils.DeviceUtils;
import com.obmelio.utils.ExternalIntentHandler;
import com.obmelio.utils.FileUtils;
import com.obmelio.utils.FolioDescriptorUtils;
import com.obmelio.utils.HttpUtils;
import com.obmelio.utils.JsonUtils;
import com.obmelio.utils.MediaUtils;
import com.obmelio.utils.NetworkUtils;
import com.obmelio.utils.NotificationHelper;
import com.obmelio.utils.PreferencesService;
import com.obmelio.utils.RenditionUtils;
import com.obmelio.utils.SharedPreferencesFactory;
import com.obmelio.utils.StorageLocation;
import com.obmelio.utils.StorageLocationFactory;
import com.obmelio.utils.concurrent.BackgroundExecutor;
import com.obmelio.utils.concurrent.ThreadUtils;
import com.obmelio.utils.factories.ScrollerFactory;
import com.obmelio.utils.factories.StreamFactory;
import com.obmelio.utils.factories.ViewFactory;
import com.obmelio.web.WebViewUtils;
import com.obmelio.webview.DpsAbstractWebView;
import com.obmelio.webview.DpsWebViewClient;
import com.obmelio.webview.DpsWebViewGestureListener;
import com.obmelio.webview.DpsWebViewJavascriptInterface;
import com.obmelio.webview.InAppBrowserFragment;
import com.obmelio.webview.JavascriptEventToViewerGesture;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;

import dagger.Module;
import dagger.ObjectGraph;
import dagger.Provides;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import javax.inject.Singleton;

/**
 * injects lists the classes that may be passed to the graph's inject() or fetched with get();
 * provideAuthenticationProvider depends on this, because it fetches DistributionService and
 * EntitlementService with get(). library = true stops provider bindings that nobody consumes from
 * being reported. staticInjections lists classes whose static injectable fields are set when
 * statics are injected. ApplicationModule$$ModuleAdapter repeats both lists, so they have to
 * change together.
 */
@Module(injects = {ActivityLifecycleService.class, AlertUtils.class, AnalyticsAppStartCloseMonitor.class, 
		AnalyticsApi.class, AnalyticsFolioController.class, AnalyticsOverlayTrackingMonitor.class,
		ApplicationOpenHelper.class, Article.class, ArticleContentViewController.class, ArticleInfoView.class,
		ArticleParse.class, ArticleViewController.class, AssetView.class,
		AuthenticationFragment.class, AuthenticationHandler.class, AuthenticationHandlerFactory.class, AuthProgressDialogFactory.class,
		BackgroundAudioService.class, BackgroundExecutor.class, BitmapFactory.class, BitmapPool.class, 
		BitmapUtils.class, ButtonOverlayView.class, SettingsService.class,
		ContentFactory.class, ContentLifecycleDelegateFactory.class, ContentViewModel.class,
		CoverGridView.class, CoverView.class, CrossfadeOverlayView.class, CrossfadeView.class, 
		CustomVideoControls.class, CustomVideoView.class, DeviceApi.class, ConfigurationApi.class, 
		DeviceUtils.class, DialogApi.class, DirectEntitlementParser.class, DirectEntitlementService.class,
		DistributionService.class, DpsAbstractWebView.class, DpsWebViewClient.class, DpsWebViewGestureListener.class, 
		DpsWebViewJavascriptInterface.class, EntitlementBannerView.class, 
		EntitlementService.class, EntitlementXmlParser.class, ExternalIntentHandler.class,
		FileUtils.class, Folio.class, FolioActivity.class, FolioArchive.class, FolioDescriptorUtils.class, 
		FolioFactory.class, FolioDataApi.class, FolioDownload.class, FolioOpenController.class, FolioParse.class, 
		FolioPreviewProvider.class, FolioPreviewProviderDependencyFactory.class, FolioPurchase.class, 
		FolioUpdate.class, FolioViewController.class, FolioViewModel.class, FolioViewUtils.class,
		FolioXmlReader.class, GetFolioInfo.class, FullscreenCustomVideoControls.class, FullscreenVideoActivity.class,
		HtmlLibraryFragment.class, HtmlLibraryView.class, HtmlAssetView.class, HttpUrlConnectionFactory.class, HttpUtils.class,
		ImageOverlayView.class, ImagePanOverlayView.class, ImageSequenceOverlayView.class, 
		JavascriptEventToViewerGesture.class, JsApiMediator.class, JsonUtils.class,
		LibraryActivity.class, LibraryApi.class, LibraryApiMediator.class, LibraryModel.class, LibraryUpdate.class, 
		LibraryViewModel.class, LoadPreview.class, LoggingService.class,
		MediaPlaybackManager.class, MediaUtils.class, MemoryManager.class, ModelObjectCache.class, MultiStateOverlayView.class,
		NativeLibraryFragment.class, NavigationController.class, NetworkUtils.class, NotificationHelper.class,
		OmnitureTracker.class, OperationFactory.class, OperationManager.class,
		OtherFolioPart.class, OverlayActionTasks.OpenLinkActionTask.class, OverlayActionTasks.ParallelActionTask.class,
		OverlayBindingActionService.class, OverlayStartTracker.class, OverlayTracker.class,
		PartDownload.class, PdfManager.class, PersistenceManager.class, PersistenceUtils.class,
		PreviewCachingStrategyFactory.class, PreferencesService.class, PurchasingServiceFactory.class, ReadingApi.class, 
		ReadingApiMediator.class, RegisterReceipt.class, RendererFactory.class, RenditionUtils.class, ScrollableFrameOverlayView.class,
		ScrollerFactory.class, ScrollView2D.class,
		SdcardBrowserActivity.class, ViewerSdkService.SdkBinder.class, Section.class, SectionDownload.class, SectionUpdate.class,
		SettingsActivity.class, SettingsApi.class, SettingsFragment.class,
		SharedPreferencesFactory.class, SignalFactory.class, SignIn.class, SignOut.class,
		StorageLocation.class, StorageLocationFactory.class, StorageSelectorFragment.class, StorageUtils.class,
		InAppBrowserFragment.class, SlideshowAnimator.class, StackDownloadManager.class, StreamFactory.class, 
		Subscription.class, Subscribe.class, TransactionApi.class, ThreadUtils.class, TocListAdapter.class, TocListView.class,
		TocListItemView.class, TrackerService.class, TrackerServiceUtils.class,
		UpgradeHelper.class, VideoOverlayTracker.class, VideoOverlayView.class, VideoOverlayViewModel.class, 
		ViewControllerFactory.class, ViewerSdkService.class, ViewFactory.class, 
		ViewFolio.class, WebOverlayView.class, WebViewActivity.class, WebViewUtils.class
	}, 
	library = true,
	staticInjections = {BitmapFactory.class, FolioViewUtils.class, BaseFolioDownload.class, BaseSectionDownload.class, FolioArchive.class, Article.class, Folio.class,
		MuPdfLibrary.class, OtherFolioPart.class, Section.class, SignalingHashMap.class, SignalingArrayList.class, Subscription.class, ARApp.class}
	)
public class ApplicationModule
{
	// Application behind eight of the twelve providers. Only the one-argument constructor assigns
	// it; after the no-argument constructor it stays null.
	private MainApplication _app;

	// The given application becomes the value of the Application, MainApplication and Context
	// bindings, and the source of the graph and the resources.
	public ApplicationModule(MainApplication application)
	{
		// Stored once and never reassigned, so every provider sees the same application.
		_app = application;
	}
	
	// Leaves _app null; this is the constructor the module adapter's newModule() calls.
	public ApplicationModule()
	{
		
	}
	
	// Application, MainApplication and Context all resolve to _app, so injecting any of the three
	// yields the same single object.
	@Provides
	Application provideApplication() {
		return _app;
	}
	
	// Lets classes that need application-specific methods, such as getApplicationGraph(), receive
	// the concrete MainApplication type.
	@Provides
	MainApplication provideMainApplication() {
		return _app;
	}
	
    // The Context bound here is the application object, so it lives as long as the process rather
    // than as long as any one activity.
    @Provides
    Context provideContext()
    {
        return _app;
    }
	
	// Unscoped: each request returns whatever graph the application holds at that moment.
	@Provides
	ObjectGraph provideGraph()
	{
		return _app.getApplicationGraph();
	}
	
	// Unscoped, so each injection calls getResources() on the application again.
	@Provides
	Resources provideResources() {
		return _app.getResources();
	}

	// ORMLite's OpenHelperManager builds the helper, not Dagger, so the helper's injected members
	// have to be filled by hand before it is handed out.
	@Provides
    @Singleton
    ApplicationOpenHelper providesApplicationOpenHelper(Context appContext)
    {
        // Registers ApplicationOpenHelper as the helper class before getHelper runs, so the
        // manager creates and returns that class.
        OpenHelperManager.setOpenHelperClass(ApplicationOpenHelper.class);
        // getHelper returns the manager's helper for this context and creates it when none exists
        // yet. @Singleton keeps this method to one run per graph.
        ApplicationOpenHelper helper = OpenHelperManager.getHelper(appContext, ApplicationOpenHelper.class);
        
        // Fills the helper's injected members from the application's graph. The graph allows this
        // only because ApplicationOpenHelper is in the injects list. Because injection happens
        // before the return, no consumer receives the helper with unset fields.
        _app.getApplicationGraph().inject(helper);
        
        return helper;
    }
	
	// Binds the DownloadManager interface to a StackDownloadManager constructed with the
	// application. @Singleton means every consumer shares that one instance.
	@Provides
	@Singleton
	DownloadManager provideDownloadManager()
	{
	    return new StackDownloadManager(_app);
	}
	
	// A factory with no dependencies; @Singleton makes all consumers share one instance.
	@Provides
	@Singleton
	AnimatorSetFactory provideAnimatorSetFactory() {
	    return new AnimatorSetFactory();
	}
	
	// Looks the service up through the static MainApplication.getAppContext() rather than _app, so
	// this provider does not depend on which constructor built the module.
	@Provides
    @Singleton
    ConnectivityManager provideConnectivityManager()
    {
        // The cast holds because Android returns a ConnectivityManager for
        // Context.CONNECTIVITY_SERVICE.
        return (ConnectivityManager)MainApplication.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
    }
	
	// Chooses the implementation when first requested. @Singleton fixes that choice for the
	// graph's lifetime, so a later change to the setting does not switch providers for classes
	// that already received one.
	@Provides
	@Singleton
	AuthenticationProvider provideAuthenticationProvider(SettingsService settingsService) {
	    // If the settings service's isAdobeContentViewer() returns true, the graph's
	    // DistributionService is used; otherwise its EntitlementService is. Both are fetched with
	    // get() on the application's graph, which works because both classes are listed in
	    // injects.
	    return settingsService.isAdobeContentViewer() ? _app.getApplicationGraph().get(DistributionService.class) : 
	        _app.getApplicationGraph().get(EntitlementService.class);
	}
	
	// Configures the process-wide ImageLoader and returns it. @Singleton keeps the configuration
	// and init to one run per graph.
	@Provides
    @Singleton
    ImageLoader provideImageLoader()
    {
        // Uses the static application context, so the loader does not depend on _app.
        Context app = MainApplication.getAppContext();

        // Images are cached on disk but not in memory, so the loader itself keeps no decoded
        // bitmaps between displays.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheOnDisc(true)
                .cacheInMemory(false)
                .build();
        // Loader threads run at NORM_PRIORITY - 2, which is 5 - 2 = 3, below normal priority. The
        // disc cache has no size limit and sits in the app's own cache directory. LIFO queue order
        // makes the most recently requested images load first, which favours whatever was asked
        // for last, such as covers that just scrolled into view.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(app)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .defaultDisplayImageOptions(options)
                .discCache(new UnlimitedDiscCache(StorageUtils.getIndividualCacheDirectory(app), new Md5FileNameGenerator() {
                    // Overrides the MD5 file naming so that URLs differing only in their query
                    // parameters map to the same cache file.
                    @Override
                    public String generate(String imageUrl) {
                        // Cache images by their URL without the query string
                        int queryStart = imageUrl.indexOf("?");
                        // indexOf returns -1 when there is no '?', and then the whole URL is
                        // hashed; otherwise everything from the first '?' onward is dropped before
                        // hashing. For example, "cover.jpg?v=2" and "cover.jpg?v=3" both hash
                        // "cover.jpg" and share one file.
                        return super.generate(queryStart < 0 ? imageUrl : imageUrl.substring(0, queryStart));
                    }
                }))
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .build();

        // Initialize ImageLoader with the configuration
        ImageLoader.getInstance().init(config);
        
        // ImageLoader is a process-wide singleton, so the instance returned is the same one init
        // just configured, and code that calls ImageLoader.getInstance() directly gets it too.
        return ImageLoader.getInstance();
    }
	
	// One scheduled pool is shared by every consumer in the graph because of @Singleton.
	@Provides
    @Singleton
    ScheduledExecutorService provideScheduledExecutor()
    {
        // The pool keeps six core threads. They come from ThreadUtils' named factory with the
        // "ScheduledExecutor" label, so they can be told apart from the graph's other threads.
        return Executors.newScheduledThreadPool(6, ThreadUtils.getNamedThreadFactory("ScheduledExecutor"));
    }
}
