/*
 * Wires FolioActivity's injected fields for Dagger's runtime linker. attach looks up one binding
 * per field plus the members binding of DpsActivity, and getDependencies reports all of them as
 * members-injection dependencies. injectMembers copies each binding's value into the matching
 * field, then lets the DpsActivity binding fill the inherited fields. attach must run before
 * injectMembers or get, because the binding fields stay null until then. get builds an instance
 * with the no-argument constructor and then injects it.
 */
package com.obmelio.folioview;

import com.obmelio.content.ContentFactory;
import com.obmelio.content.MediaPlaybackManager;
import com.obmelio.content.RendererFactory;
import com.obmelio.foliomodel.parser.FolioXmlReader;
import com.obmelio.folioview.controller.NavigationController;
import com.obmelio.folioview.controller.ViewControllerFactory;
import com.obmelio.folioview.gesture.FolioViewGestureDetector;
import com.obmelio.folioview.gesture.FolioViewGestureListener;
import com.obmelio.folioview.model.FolioViewModel;
import com.obmelio.image.BitmapFactory;
import com.obmelio.image.BitmapPool;
import com.obmelio.library.model.LibraryModel;
import com.obmelio.library.operation.OperationFactory;
import com.obmelio.pdf.PdfManager;
import com.obmelio.persistence.PersistenceManager;
import com.obmelio.utils.DeviceUtils;
import com.obmelio.utils.DpsActivity;
import com.obmelio.utils.StorageUtils;
import com.obmelio.utils.concurrent.BackgroundExecutor;
import com.obmelio.utils.concurrent.ThreadUtils;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@link dagger.internal.Binding} implementation for {@link com.obmelio.folioview.FolioActivity}.  This class
 * also implements {@link dagger.MembersInjector} so that the {@code @Inject} annotated non-private fields
 * can be populated by this {@link dagger.internal.Binding}.
 */
public final class FolioActivity$$InjectAdapter
    extends Binding<FolioActivity>
    implements MembersInjector<FolioActivity>, Provider<FolioActivity>
{
    private Binding<DeviceUtils> _deviceUtils;
    private Binding<NavigationController> _navigationController;
    private Binding<ContentFactory> _contentFactory;
    private Binding<FolioXmlReader> _folioXmlReader;
    private Binding<ViewControllerFactory> _controllerFactory;
    private Binding<LibraryModel> _libraryModel;
    private Binding<OperationFactory> _operationFactory;
    private Binding<BackgroundExecutor> _executor;
    private Binding<FolioViewModel> _viewModel;
    private Binding<RendererFactory> _rendererFactory;
    private Binding<BitmapFactory> _bitmapFactory;
    private Binding<BitmapPool> _bitmapPool;
    private Binding<PdfManager> _pdfManager;
    private Binding<MediaPlaybackManager> _mediaPlaybackManager;
    private Binding<PersistenceManager> _persistenceManager;
    private Binding<ThreadUtils> _threadUtils;
    private Binding<StorageUtils> _storageUtils;
    private Binding<FolioViewGestureDetector> _gestureDetector;
    private Binding<FolioViewGestureListener> _gestureListener;
    /**
     * Binding used to inject the fields FolioActivity inherits from DpsActivity. Its key carries
     * the members/ prefix, so it resolves to member injection of an existing object rather than to
     * a provider that builds one.
     */
    private Binding<DpsActivity> supertype;

    public FolioActivity$$InjectAdapter()
    {
        // The first key lets the graph provide a FolioActivity, and the second lets it inject
        // members into an existing one. false marks the binding as not a singleton, so each get
        // makes a new activity; the class is recorded as what required the binding.
        super("com.obmelio.folioview.FolioActivity", "members/com.obmelio.folioview.FolioActivity", false, FolioActivity.class);
    }

    /**
     * Used internally to link bindings/providers together at run time
     * according to their dependency graph.
     */
    @Override
    public void attach(Linker linker)
    {
        // Every request passes FolioActivity.class as the requiring object, so an unresolved
        // binding is reported against this activity. Keys are fully qualified type names held as
        // strings, so renaming or moving one of these types needs the matching string changed too.
        _deviceUtils = (Binding<DeviceUtils>)            linker.requestBinding("com.obmelio.utils.DeviceUtils", FolioActivity.class);
        _navigationController = (Binding<NavigationController>)linker.requestBinding("com.obmelio.folioview.controller.NavigationController", FolioActivity.class);
        _contentFactory =       (Binding<ContentFactory>)       linker.requestBinding("com.obmelio.content.ContentFactory", FolioActivity.class);
        _folioXmlReader =       (Binding<FolioXmlReader>)       linker.requestBinding("com.obmelio.foliomodel.parser.FolioXmlReader", FolioActivity.class);
        _controllerFactory =    (Binding<ViewControllerFactory>)linker.requestBinding("com.obmelio.folioview.controller.ViewControllerFactory", FolioActivity.class);
        _libraryModel =         (Binding<LibraryModel>)         linker.requestBinding("com.obmelio.library.model.LibraryModel", FolioActivity.class);
        _operationFactory =     (Binding<OperationFactory>)     linker.requestBinding("com.obmelio.library.operation.OperationFactory", FolioActivity.class);
        _executor =             (Binding<BackgroundExecutor>)   linker.requestBinding("com.obmelio.utils.concurrent.BackgroundExecutor", FolioActivity.class);
        _viewModel =            (Binding<FolioViewModel>)       linker.requestBinding("com.obmelio.folioview.model.FolioViewModel", FolioActivity.class);
        _rendererFactory =      (Binding<RendererFactory>)      linker.requestBinding("com.obmelio.content.RendererFactory", FolioActivity.class);
        _bitmapFactory =        (Binding<BitmapFactory>)        linker.requestBinding("com.obmelio.image.BitmapFactory", FolioActivity.class);
        _bitmapPool =           (Binding<BitmapPool>)           linker.requestBinding("com.obmelio.image.BitmapPool", FolioActivity.class);
        _pdfManager =           (Binding<PdfManager>)           linker.requestBinding("com.obmelio.pdf.PdfManager", FolioActivity.class);
        _mediaPlaybackManager = (Binding<MediaPlaybackManager>) linker.requestBinding("com.obmelio.content.MediaPlaybackManager", FolioActivity.class);
        _persistenceManager =   (Binding<PersistenceManager>)   linker.requestBinding("com.obmelio.persistence.PersistenceManager", FolioActivity.class);
        _threadUtils =          (Binding<ThreadUtils>)          linker.requestBinding("com.obmelio.utils.concurrent.ThreadUtils", FolioActivity.class);
        _storageUtils =         (Binding<StorageUtils>)         linker.requestBinding("com.obmelio.utils.StorageUtils", FolioActivity.class);
        _gestureDetector =      (Binding<FolioViewGestureDetector>)linker.requestBinding("com.obmelio.folioview.gesture.FolioViewGestureDetector", FolioActivity.class);
        _gestureListener =      (Binding<FolioViewGestureListener>)linker.requestBinding("com.obmelio.folioview.gesture.FolioViewGestureListener", FolioActivity.class);

        // Requested after every field binding; the members/ key targets DpsActivity's inherited
        // @Inject fields rather than a DpsActivity instance.
        supertype =                                             (Binding<DpsActivity>)          linker.requestBinding("members/com.obmelio.utils.DpsActivity", FolioActivity.class, false, true);
    }

    /**
     * Used internally to get dependencies at run time.
     */
    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings)
    {
        // Every binding goes into the members-injection set and none into getBindings, because get
        // uses the no-argument constructor and needs no injected values to construct.
        injectMembersBindings.add(_deviceUtils);
        injectMembersBindings.add(_navigationController);
        injectMembersBindings.add(_contentFactory);
        injectMembersBindings.add(_folioXmlReader);
        injectMembersBindings.add(_controllerFactory);
        injectMembersBindings.add(_libraryModel);
        injectMembersBindings.add(_operationFactory);
        injectMembersBindings.add(_executor);
        injectMembersBindings.add(_viewModel);
        injectMembersBindings.add(_rendererFactory);
        injectMembersBindings.add(_bitmapFactory);
        injectMembersBindings.add(_bitmapPool);
        injectMembersBindings.add(_pdfManager);
        injectMembersBindings.add(_mediaPlaybackManager);
        injectMembersBindings.add(_persistenceManager);
        injectMembersBindings.add(_threadUtils);
        injectMembersBindings.add(_storageUtils);
        injectMembersBindings.add(_gestureDetector);
        injectMembersBindings.add(_gestureListener);

        // The superclass binding is listed too, so DpsActivity's member injection counts as a
        // dependency of this one.
        injectMembersBindings.add(supertype);
    }

    /**
     * Returns a fully-injected instance of our key.
     *
     * @return a fully-injected instance of {@link com.obmelio.folioview.FolioActivity}.
     */
    @Override
    public FolioActivity get()
    {
        // Construction and injection are separate steps: the constructor runs first and the fields
        // are set afterwards, so the instance is complete only once injectMembers returns.
        FolioActivity result =
            new FolioActivity();
        injectMembers(result);
        return result;
    }

    @Override
    public void injectMembers(FolioActivity object)
    {
        // Each get returns whatever its binding provides. The fields are assigned directly, which
        // works because they are non-private and this adapter sits in the same package as the
        // activity.
        object._deviceUtils =           _deviceUtils.get();
        object._navigationController =  _navigationController.get();
        object._contentFactory =        _contentFactory.get();
        object._folioXmlReader =        _folioXmlReader.get();
        object._controllerFactory =     _controllerFactory.get();
        object._libraryModel =          _libraryModel.get();
        object._operationFactory =      _operationFactory.get();
        object._executor =              _executor.get();
        object._viewModel =             _viewModel.get();
        object._rendererFactory =       _rendererFactory.get();
        object._bitmapFactory =         _bitmapFactory.get();
        object._bitmapPool =            _bitmapPool.get();
        object._pdfManager =            _pdfManager.get();
        object._mediaPlaybackManager =  _mediaPlaybackManager.get();
        object._persistenceManager =    _persistenceManager.get();
        object._threadUtils =           _threadUtils.get();
        object._storageUtils =          _storageUtils.get();
        object._gestureDetector =       _gestureDetector.get();
        object._gestureListener =       _gestureListener.get();

        // Fields declared on FolioActivity are set first, then the superclass binding fills the
        // ones inherited from DpsActivity.
        supertype.injectMembers(object);
    }
}
