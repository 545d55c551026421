/*
 * Holds the library's folios and subscriptions in signaling maps, loads each from its DAO on first
 * access, and accepts changes to them only from a caller holding the current ModificationKey.
 * Operations report to this model through registerOperation and operationComplete. At most one
 * state-changing operation is held at a time; it receives the key, and when it completes the key
 * is replaced, so the old key no longer validates. update, signIn, signOut and subscribe each
 * start a new operation only while no state-changing operation is current. Changes to sign-in
 * state, to the current state-changing operation and to subscription status are published on
 * _changedSignal as PropertyChange lists.
 */
package com.obmelio.library.model;

import com.obmelio.auth.AuthenticationProvider;
import com.obmelio.configuration.SettingsService;
import com.obmelio.debug.log.DpsLog;
import com.obmelio.debug.log.DpsLogCategory;
import com.obmelio.library.operation.LibraryUpdate;
import com.obmelio.library.operation.Operation;
import com.obmelio.library.operation.Operation.DoubleStartException;
import com.obmelio.library.operation.OperationFactory;
import com.obmelio.library.operation.OperationOwner;
import com.obmelio.library.operation.SignIn;
import com.obmelio.library.operation.SignOut;
import com.obmelio.library.operation.Subscribe;
import com.obmelio.model.Folio;
import com.obmelio.model.FolioFactory;
import com.obmelio.model.PropertyChange;
import com.obmelio.model.Subscription;
import com.obmelio.model.Subscription.SubscriptionHashKey;
import com.obmelio.persistence.PersistenceManager;
import com.obmelio.purchasing.PurchasingService.PurchaseResponse;
import com.obmelio.signal.Signal;
import com.obmelio.signal.Signal.Handler;
import com.obmelio.signal.SignalFactory;
import com.obmelio.signal.SignalFactory.SignalImpl;
import com.obmelio.signal.collection.SignalingHashMap;
import com.obmelio.signal.collection.SignalingMap;
import com.obmelio.utils.AssetUtils;
import com.obmelio.utils.ModificationKey;
import com.obmelio.utils.concurrent.BackgroundExecutor;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The current work product of dps.  This model tracks the list of products that are available and tries to keep them current.
 */
@Singleton
public class LibraryModel implements OperationOwner {

	@Inject
	PersistenceManager _persistenceManager;

	@Inject
	OperationFactory _operationFactory;

	@Inject
	BackgroundExecutor _executor;

	@Inject
	SignalFactory _signalFactory;

	@Inject
	FolioFactory _folioFactory;

	@Inject
	AssetUtils _assetUtils;

	@Inject
	SettingsService _settingsService;

	/**
	 * validateKey compares against this instance by reference, so only the exact object handed to
	 * the current state-changing operation passes. operationComplete swaps in a fresh one.
	 */
	protected ModificationKey _modificationKey;
	/**
	 * Every registered operation keyed by its id, whether it changes state or not;
	 * operationComplete removes the entry.
	 */
	protected final SignalingHashMap<String, Operation<?>> _currentOperations = new SignalingHashMap<String, Operation<?>>();
	protected Operation<?> _currentStateChangingOperation;

	/**
	 * Set once by getAndSet in the lazy loaders and also used as their lock objects, so two
	 * concurrent first callers do not both load.
	 */
	private AtomicBoolean _haveLoadedFolios;
	protected AtomicBoolean _haveLoadedSubscriptions;

	private final SignalingHashMap<String, Folio> _folios;
	private final SignalingHashMap<SubscriptionHashKey, Subscription> _subscriptions;

	private String _serverLastModifiedDate;

	private Subscription _activeSubscription;

	/**
	 * Runs once the cancelled LibraryUpdate is removed, so sign-out starts only after the update
	 * has gone. _signOut still does nothing if another state-changing operation has been
	 * registered by then.
	 */
	private final Handler<Operation<Void>> _chainedSignOutHandler = new Handler<Operation<Void>>() {
		@Override
		public void onDispatch(Operation<Void> operation) {
			_signOut();
		}
	};

	/**
	 * Attached only to the active subscription. A change to its endDate can end it, so the
	 * subscribed state is recomputed.
	 */
	private final Handler<List<PropertyChange<Subscription>>> _subscriptionChangedHandler = new Handler<List<PropertyChange<Subscription>>>() {
		@Override
		public void onDispatch(List<PropertyChange<Subscription>> changes) {
			for (PropertyChange<Subscription> change : changes) {
				if (change.getPropertyName().equals("endDate")) {
					refreshIsCurrentlySubscribed();
				}
			}
		}
	};

	/**
	 * Receives the new sign-in state and reports the old value as its negation, for example true
	 * is reported as false → true.
	 */
	private final Handler<Boolean> _authenticationChangedHandler = new Handler<Boolean>() {
		@Override
		public void onDispatch(Boolean isSignedIn) {
			_changedSignal.dispatch(PropertyChange.createList(LibraryModel.this, "isSignedIn", !isSignedIn, isSignedIn));
		}
	};

	private final SignalImpl<List<PropertyChange<LibraryModel>>> _changedSignal;
	final AuthenticationProvider _authenticationProvider;

	@Inject
	public LibraryModel(SignalFactory signalFactory, AuthenticationProvider authenticationProvider) {

		_haveLoadedFolios = new AtomicBoolean(false);
		_haveLoadedSubscriptions = new AtomicBoolean(false);

		_folios = new SignalingHashMap<String, Folio>();
		_subscriptions = new SignalingHashMap<SubscriptionHashKey, Subscription>();

		_modificationKey = new ModificationKey();
		_serverLastModifiedDate = null;

		_activeSubscription = null;

		// Uses the constructor parameter because the injected _signalFactory is not yet set during
		// construction.
		_changedSignal = signalFactory.<List<PropertyChange<LibraryModel>>> createSignal();

		_authenticationProvider = authenticationProvider;

		// _changedSignal is assigned above, so the handler cannot see it as null if authentication
		// changes right after this line.
		_authenticationProvider.getAuthenticationChangedSignal().add(_authenticationChangedHandler);
	}

	public SignalingMap<String, Folio> getFolios() {
		// If loading throws, the error is logged and the map is returned holding whatever it
		// already contains.
		try {
			return _getFolios();
		}
		catch (SQLException e) {
			DpsLog.e(DpsLogCategory.DATABASE, e, "There was a problem accessing the Database");
		}

		return _folios;
	}

	private SignalingHashMap<String, Folio> _getFolios() throws SQLException {
		synchronized (_haveLoadedFolios) {
			// getAndSet marks the folios as loaded before loading them, so a load that fails part
			// way is never retried; later calls just return the map. Locks are taken in the order
			// flag first, then this.
			if (_haveLoadedFolios.getAndSet(true) == false) {
				synchronized (this) {
					try {
						for (Folio folio : Folio.getDao()) {
							// An installed version of -1 or lower counts as not installed. For
							// example, a folio with shouldPersist false and installed version -1
							// is unpersisted rather than kept.
							if (folio.shouldPersist() || folio.getInstalledVersion() > -1) {
								_folios.put(folio.getId(), folio);
							}
							else {
								// Neither meant to be kept nor installed: remove it from the database
								folio.unpersist();
							}
						}

					}
					catch (SQLException e) {
						DpsLog.e(DpsLogCategory.DATABASE, e, "There was a problem accessing the Database");
					}
				}
			}
		}
		return _folios;
	}

	public SignalingMap<SubscriptionHashKey, Subscription> getSubscriptions() {
		return _getSubscriptions();
	}

	private SignalingHashMap<SubscriptionHashKey, Subscription> _getSubscriptions() {
		synchronized (_haveLoadedSubscriptions) {
			// After loading, refreshIsCurrentlySubscribed calls _getSubscriptions again. The flag
			// is already true at that point and Java monitors are reentrant, so that inner call
			// returns immediately.
			if (_haveLoadedSubscriptions.getAndSet(true) == false) {
				try {
					synchronized (this) {
						for (Subscription subscription : Subscription.getDao()) {
							_subscriptions.put(subscription.getHashKey(), subscription);
						}
						refreshIsCurrentlySubscribed();
					}
				}
				catch (SQLException e) {
					DpsLog.e(DpsLogCategory.DATABASE, e, "There was a problem accessing the Database");
				}
			}
		}

		return _subscriptions;
	}

	public Signal<List<PropertyChange<LibraryModel>>> getChangedSignal() {
		return _changedSignal;
	}

	public void addFolios(ModificationKey modificationKey, List<Folio> newFolios) {
		// Only the library's own key is accepted here, unlike removeFolios, which also accepts the
		// folios' keys.
		if (this.validateKey(modificationKey) == false) {
			throw new IllegalArgumentException("You must have the modificationKey in order to modify this item");
		}
		try {
			// Scope the Map to places where _folios is locked to ensure we don't get a partial population
			Map<String, Folio> folioMap = new HashMap<String, Folio>();
			// If two new folios share an id, the later one in the list wins in the temporary map.
			for (Folio folio : newFolios) {
				folioMap.put(folio.getId(), folio);
			}
			// Forcing the lazy load before merging matters: if the database load ran afterwards,
			// stored folios with the same ids would overwrite the new ones.
			SignalingHashMap<String, Folio> loadedFolios = _getFolios();
			synchronized (this) {
				loadedFolios.putAll(folioMap);
			}
		}
		catch (SQLException e) {
			DpsLog.e(DpsLogCategory.DATABASE, e, "There was a problem accessing the Database");
		}
	}

	public void removeFolios(ModificationKey modificationKey, List<Folio> folios) {

		// Passes with the library key, or else only if every listed folio validates the key. With
		// a wrong key and an empty list, the loop never runs and validated stays false, so the
		// method throws.
		boolean validated = this.validateKey(modificationKey);
		if (validated == false) {
			// If we don't have the library lock, we need to be able to prove we have the lock on all the folios we are trying to change
			for (Folio folio : folios) {
				validated = folio.validateKey(modificationKey);
				if (validated == false) {
					break;
				}
			}
		}
		if (validated == false) {
			throw new IllegalArgumentException("You must have the modificationKey in order to modify this item");
		}
		try {
			// Scope the Map to places where _folios is locked to ensure we don't get a partial population
			List<String> folioIds = new ArrayList<String>();
			for (Folio folio : folios) {
				folioIds.add(folio.getId());
			}
			SignalingHashMap<String, Folio> loadedFolios = _getFolios();
			synchronized (this) {
				loadedFolios.removeAll(folioIds);
			}
		}
		catch (SQLException e) {
			DpsLog.e(DpsLogCategory.DATABASE, e, "There was a problem accessing the Database");
		}
	}

	public void addSubscriptions(ModificationKey modificationKey, List<Subscription> newSubscriptions) {
		if (this.validateKey(modificationKey) == false) {
			throw new IllegalArgumentException("You must have the modificationKey in order to modify this item");
		}
		Map<SubscriptionHashKey, Subscription> subscriptionMap = new HashMap<SubscriptionHashKey, Subscription>();
		for (Subscription subscription : newSubscriptions) {
			subscriptionMap.put(subscription.getHashKey(), subscription);
		}
		SignalingHashMap<SubscriptionHashKey, Subscription> loadedSubscriptions = _getSubscriptions();
		synchronized (this) {
			loadedSubscriptions.putAll(subscriptionMap);
			// Adding or removing subscriptions can open or end the active one, so the status is
			// recomputed while the lock is still held.
			refreshIsCurrentlySubscribed();
		}
	}

	public void removeSubscriptions(ModificationKey modificationKey, List<Subscription> subscriptions) {

		if (this.validateKey(modificationKey) == false) {
			throw new IllegalArgumentException("You must have the modificationKey in order to modify this item");
		}
		List<SubscriptionHashKey> hashKeys = new ArrayList<Subscription.SubscriptionHashKey>();
		for (Subscription subscription : subscriptions) {
			hashKeys.add(subscription.getHashKey());
		}
		SignalingHashMap<SubscriptionHashKey, Subscription> loadedSubscriptions = _getSubscriptions();
		synchronized (this) {
			loadedSubscriptions.removeAll(hashKeys);
			refreshIsCurrentlySubscribed();
		}
	}

	/**
	 * Returns null when a state-changing operation is already current or when start throws
	 * DoubleStartException.
	 */
	public LibraryUpdate update() {
		LibraryUpdate res = null;
		if (getCurrentStateChangingOperation() == null) {
			res = _operationFactory.createUpdate(this);
			try {
				res.start(_executor);
			}
			catch (DoubleStartException e) {
				DpsLog.w(DpsLogCategory.MODEL, e, "Unexpected double start");
				res = null;
			}
		}
		return res;
	}

	public SignIn signIn(String username, String password) {
		SignIn res = null;
		if (getCurrentStateChangingOperation() == null) {
			res = _operationFactory.createSignIn(username, password, null);
			try {
				res.start(_executor);
			}
			catch (DoubleStartException e) {
				DpsLog.w(DpsLogCategory.MODEL, e, "Unexpected double start");
				res = null;
			}
		}
		return res;
	}

	public SignOut signOut() {
		SignOut res = null;
		// With no current operation, sign-out starts at once. If a LibraryUpdate is current, it is
		// cancelled and sign-out is chained to its removal, but null is returned, so the caller
		// does not get the chained SignOut. With any other current operation, nothing is queued
		// and null is returned.
		Operation<?> currentoperation = getCurrentStateChangingOperation();
		if (currentoperation == null) {
			res = _signOut();
		}
		else {
			if (currentoperation instanceof LibraryUpdate) {
				LibraryUpdate update = (LibraryUpdate) currentoperation;
				update.getRemovedSignal().addOnce(_chainedSignOutHandler);
				update.cancel();
			}
		}
		return res;
	}

	/**
	 * Checks the current operation again because it is also called from _chainedSignOutHandler,
	 * after the earlier check in signOut.
	 */
	private SignOut _signOut() {
		SignOut res = null;
		if (getCurrentStateChangingOperation() == null) {
			res = _operationFactory.createSignOut();
			try {
				res.start(_executor);
			}
			catch (DoubleStartException e) {
				DpsLog.w(DpsLogCategory.MODEL, e, "Unexpected double start");
				res = null;
			}
		}
		return res;
	}

	public Subscribe subscribe(String subscriptionName, PurchaseResponse purchaseResponse) {
		Subscribe res = null;
		if (getCurrentStateChangingOperation() == null) {
			res = _operationFactory.createSubscribe(this, subscriptionName, purchaseResponse);
			try {
				res.start(_executor);
			}
			catch (DoubleStartException e) {
				DpsLog.w(DpsLogCategory.MODEL, e, "Unexpected double start");
			}
		}
		return res;
	}

	public synchronized boolean validateKey(ModificationKey modificationKey) {
		// Compares by reference. _modificationKey is set in the constructor and in
		// operationComplete and is never null, so a null key always fails.
		return (modificationKey == _modificationKey);
	}

	public synchronized Operation<?> getCurrentStateChangingOperation() {
		return _currentStateChangingOperation;
	}

	/**
	 * The key is given to the operation before the operation is added to _currentOperations. A
	 * second state-changing operation throws before any state is touched.
	 */
	@Override
	public synchronized void registerOperation(Operation<?> operation) {
		List<PropertyChange<LibraryModel>> changes = null;
		if (operation.isStateChanging()) {
			if (_currentStateChangingOperation != null) {
				throw new IllegalArgumentException("Cannot add a StateChanging Operation when one already exists");
			}
			_currentStateChangingOperation = operation;
			operation.provideKey(_modificationKey);
			// Only one stateChanging operation is allowed at a time
			changes = PropertyChange.createList(this, "currentStateChangingOperation", null, _currentStateChangingOperation);
		}
		_currentOperations.put(operation.getId(), operation);
		if (changes != null) {
			_changedSignal.dispatch(changes);
		}
	}

	@Override
	public synchronized void operationComplete(Operation<?> operation) {
		_currentOperations.remove(operation.getId());
		// Only the state-changing operation rotates the key, which invalidates the key it held.
		// Other operations are just removed from the map.
		if (_currentStateChangingOperation == operation) {
			_currentStateChangingOperation = null;
			_modificationKey = new ModificationKey();
			List<PropertyChange<LibraryModel>> changes = PropertyChange.createList(this, "currentStateChangingOperation", operation, null);
			_changedSignal.dispatch(changes);
		}
	}

	public synchronized String getServerLastModifiedDate() {
		return _serverLastModifiedDate;
	}

	public void setServerLastModifiedDate(ModificationKey modificationKey, String nextLastModifiedDate) {
		if (this.validateKey(modificationKey) == false) {
			throw new IllegalArgumentException("You must have the modificationKey in order to modify this item");
		}
		synchronized (this) {
			_serverLastModifiedDate = nextLastModifiedDate;
		}
	}

	public boolean isSignedIn() {
		return _authenticationProvider.isAuthenticated();
	}

	public boolean isCurrentlySubscribed() {
		// Triggers the lazy subscription load, because _activeSubscription is only set by
		// refreshIsCurrentlySubscribed.
		if (_haveLoadedSubscriptions.get() == false) {
			_getSubscriptions();
		}
		return (_activeSubscription != null);
	}

	/**
	 * The first subscription with a null endDate, in the map's iteration order, becomes active.
	 * For example, if active A gets an endDate and no other subscription is open, A's handler is
	 * detached, _activeSubscription becomes null and true → false is dispatched. The dispatch
	 * happens after leaving the lock.
	 */
	private void refreshIsCurrentlySubscribed() {
		SignalingHashMap<SubscriptionHashKey, Subscription> loadedSubscriptions = _getSubscriptions();
		boolean activeSubscriptionChanged = false;
		boolean isCurrentlySubscribed = false;
		synchronized (this) {
			activeSubscriptionChanged = false;
			isCurrentlySubscribed = false;

			for (Subscription subscription : loadedSubscriptions.values()) {
				if (subscription.getEndDate() == null) {
					isCurrentlySubscribed = true;
					if (_activeSubscription != subscription) {
						if (_activeSubscription != null) {
							_activeSubscription.getChangedSignal().remove(_subscriptionChangedHandler);
						}
						activeSubscriptionChanged = true;
						_activeSubscription = subscription;
						_activeSubscription.getChangedSignal().add(_subscriptionChangedHandler);
					}
					break;
				}
			}

			if (isCurrentlySubscribed == false && _activeSubscription != null) {
				_activeSubscription.getChangedSignal().remove(_subscriptionChangedHandler);
				_activeSubscription = null;
				activeSubscriptionChanged = true;
			}
		}
		if (activeSubscriptionChanged) {

			_changedSignal.dispatch(PropertyChange.createList(this, "isCurrentlySubscribed", !isCurrentlySubscribed, isCurrentlySubscribed));
		}
	}

	/**
	 * Subscriptions are persisted before folios. A SQLException stops the remaining writes and is
	 * only logged.
	 */
	public void persist() {
		try {
			Map<SubscriptionHashKey, Subscription> subscriptionMap = _getSubscriptions();
			for (Subscription subscription : subscriptionMap.values()) {
				subscription.persist();
			}
			for (Folio folio : _getFolios().values()) {
				folio.persist();
			}
		}
		catch (SQLException e) {
			DpsLog.e(DpsLogCategory.DATABASE, e, "Error when trying to persist LibraryModel state to database");
		}
	}
}
