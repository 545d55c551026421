/*
 * Supplies Dagger with a way to build and field-inject the singleton OverlayFactory. The
 * constructor records the factory's provider key, members key and singleton flag. attach resolves
 * one Binding per injected dependency through the Linker. getDependencies reports those bindings
 * to the graph, and get and injectMembers copy their values into the factory's fields. attach must
 * run before get or injectMembers, because every binding field stays null until then.
 */
package com.obmelio.content.overlays;

import com.obmelio.content.MediaPlaybackManager;
import com.obmelio.content.RendererFactory;
import com.obmelio.content.overlays.binding.OverlayBindingActionService;
import com.obmelio.folioview.controller.FolioViewUtils;
import com.obmelio.folioview.model.FolioViewModel;
import com.obmelio.image.BitmapFactory;
import com.obmelio.pdf.PdfManager;
import com.obmelio.signal.SignalFactory;
import com.obmelio.utils.ActivityLifecycleService;
import com.obmelio.utils.BitmapUtils;
import com.obmelio.utils.MediaUtils;
import com.obmelio.utils.concurrent.BackgroundExecutor;
import com.obmelio.utils.concurrent.ThreadUtils;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A class representing a mapping between the @Inject annotated fields in OverlayFactory
 * and their object keys for Dagger.
 */
public final class OverlayFactory$$InjectAdapter extends Binding<OverlayFactory> implements MembersInjector<OverlayFactory>, Provider<OverlayFactory>
{
	private Binding<RendererFactory> _rendererFactory;
	private Binding<FolioViewUtils> _folioViewUtils;
	private Binding<BitmapFactory> _bitmapFactory;
	private Binding<PdfManager> _pdfManager;
	private Binding<FolioViewModel> _folioViewModel;
	private Binding<ThreadUtils> _threadUtils;
	private Binding<SignalFactory> _signalFactory;
	private Binding<ActivityLifecycleService> _activityLifecycleService;
	private Binding<OverlayBindingActionService> _bindingService;
	private Binding<BitmapUtils> _bitmapUtils;
	private Binding<BackgroundExecutor> _executor;
	private Binding<MediaPlaybackManager> _mediaManager;
	private Binding<MediaUtils> _mediaUtils;

	public OverlayFactory$$InjectAdapter()
	{
		// The arguments are the provider key, the members-injection key, a singleton flag set to
		// true to match the @Singleton annotation, and the class that requires it. Both keys are
		// built from the fully qualified class name.
		super("com.obmelio.content.overlays.OverlayFactory", "members/com.obmelio.content.overlays.OverlayFactory", true, OverlayFactory.class);
	}

	@Override
	public void attach(Linker linker)
	{
		// Each key is the dependency's fully qualified class name, and OverlayFactory.class is
		// given as the requiring class. The cast is unchecked because requestBinding returns a
		// wildcard Binding.
		_rendererFactory = (Binding<RendererFactory>) linker.requestBinding("com.obmelio.content.RendererFactory", OverlayFactory.class);
		_folioViewUtils = (Binding<FolioViewUtils>) linker.requestBinding("com.obmelio.folioview.controller.FolioViewUtils", OverlayFactory.class);
		_bitmapFactory = (Binding<BitmapFactory>) linker.requestBinding("com.obmelio.image.BitmapFactory", OverlayFactory.class);
		_pdfManager = (Binding<PdfManager>) linker.requestBinding("com.obmelio.pdf.PdfManager", OverlayFactory.class);
		_folioViewModel = (Binding<FolioViewModel>) linker.requestBinding("com.obmelio.folioview.model.FolioViewModel", OverlayFactory.class);
		_threadUtils = (Binding<ThreadUtils>) linker.requestBinding("com.obmelio.utils.concurrent.ThreadUtils", OverlayFactory.class);
		_signalFactory = (Binding<SignalFactory>) linker.requestBinding("com.obmelio.signal.SignalFactory", OverlayFactory.class);
		_activityLifecycleService = (Binding<ActivityLifecycleService>) linker.requestBinding("com.obmelio.utils.ActivityLifecycleService", OverlayFactory.class);
		_bindingService = (Binding<OverlayBindingActionService>) linker.requestBinding("com.obmelio.content.overlays.binding.OverlayBindingActionService", OverlayFactory.class);
		_bitmapUtils = (Binding<BitmapUtils>) linker.requestBinding("com.obmelio.utils.BitmapUtils", OverlayFactory.class);
		_executor = (Binding<BackgroundExecutor>) linker.requestBinding("com.obmelio.utils.concurrent.BackgroundExecutor", OverlayFactory.class);
		_mediaManager = (Binding<MediaPlaybackManager>) linker.requestBinding("com.obmelio.content.MediaPlaybackManager", OverlayFactory.class);
		_mediaUtils = (Binding<MediaUtils>) linker.requestBinding("com.obmelio.utils.MediaUtils", OverlayFactory.class);
	}

	@Override
	public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings)
	{
		// Every dependency goes into injectMembersBindings and none into getBindings.
		// OverlayFactory takes all of them through fields, not constructor parameters, so creating
		// the instance itself needs nothing from the graph.
		injectMembersBindings.add(_rendererFactory);
	    injectMembersBindings.add(_folioViewUtils);
	    injectMembersBindings.add(_bitmapFactory);
	    injectMembersBindings.add(_pdfManager);
	    injectMembersBindings.add(_folioViewModel);
	    injectMembersBindings.add(_threadUtils);
	    injectMembersBindings.add(_signalFactory);
	    injectMembersBindings.add(_activityLifecycleService);
	    injectMembersBindings.add(_bindingService);
	    injectMembersBindings.add(_bitmapUtils);
	    injectMembersBindings.add(_executor);
	    injectMembersBindings.add(_mediaManager);
	    injectMembersBindings.add(_mediaUtils);
	}

	@Override
	public OverlayFactory get()
	{
		// Construction is done in two steps: the no-argument constructor, then field injection.
		// The returned factory is therefore fully populated before any caller can use it.
		OverlayFactory result = new OverlayFactory();
		injectMembers(result);
		return result;
	}

	@Override
	public void injectMembers(OverlayFactory object)
	{
		// Each assignment writes a package-private field of OverlayFactory. This works only
		// because the adapter lives in the same package, so moving either class or making those
		// fields private would break injection.
		object._rendererFactory = _rendererFactory.get();
		object._folioViewUtils = _folioViewUtils.get();
		object._bitmapFactory = _bitmapFactory.get();
		object._pdfManager = _pdfManager.get();
		object._folioViewModel = _folioViewModel.get();
		object._threadUtils = _threadUtils.get();
		object._signalFactory = _signalFactory.get();
		object._activityLifecycleService = _activityLifecycleService.get();
		object._bindingService = _bindingService.get();
		object._bitmapUtils = _bitmapUtils.get();
		object._executor = _executor.get();
		object._mediaManager = _mediaManager.get();
		object._mediaUtils = _mediaUtils.get();
	}
}
