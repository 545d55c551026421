/*
 * Controls the view for one article in a folio. It shows a placeholder info view until the
 * article's manifest has loaded, then swaps in a content controller made by the factory and
 * forwards distance, visibility, window, memory and lifecycle calls to it. Construction injects
 * dependencies, creates the article view and subscribes to the article's change signal; when a
 * manifest-loaded change arrives, content display is posted to the UI thread.
 * removeContentAndDisableController unsubscribes and enableController resubscribes and redisplays,
 * so the two are used as a pair.
 */
package com.obmelio.folioview.controller;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.obmelio.MainApplication;
import com.obmelio.R;
import com.obmelio.content.MemoryManager;
import com.obmelio.content.delegates.IContentLifecycle;
import com.obmelio.debug.log.DpsLog;
import com.obmelio.debug.log.DpsLogCategory;
import com.obmelio.foliomodel.Dimension;
import com.obmelio.foliomodel.LayoutType;
import com.obmelio.folioview.view.ArticleInfoView;
import com.obmelio.folioview.view.ArticleView;
import com.obmelio.model.Article;
import com.obmelio.model.PropertyChange;
import com.obmelio.model.ScrollPosition;
import com.obmelio.signal.Signal;
import com.obmelio.utils.concurrent.ThreadUtils;
import com.obmelio.utils.factories.ViewFactory;

import java.util.List;

import javax.inject.Inject;

public class ArticleViewController
{
  private final ArticleView _articleView;
  private ArticleInfoView _articleInfoView;
  private Article _article = null;
  private int _index = -1;
  private Context _context = null;
  private ArticleContentViewController _contentController = null;
  private int _distanceFromFocusArticle = Integer.MAX_VALUE;
  private boolean _visibleToUser = false;
  private Dimension _scaleHtmlArticlesToFillDimension = null;
  private WindowSize _windowSize = new WindowSize();
  private float _scale = 1.0f;
  
  @Inject
  ViewControllerFactory _controllerFactory;
  
  @Inject
  ViewFactory _viewFactory;
  
  @Inject
  MemoryManager _memoryManager;
  
  @Inject
  FolioViewUtils _folioViewUtils;

  @Inject
  ThreadUtils _threadUtils;

  @Inject
  NavigationController _navController;

  /**
   * Constructor used to create an ArticleViewController.
   *
   * @param article  the article that this view represents
   * @param index  the index of the article within the folio
   * @param context  the context used to create the view
   * @param distanceFromFocusArticle  indicates how far this article is from the article that the user is viewing
   * @param visibleToUser indicates whether or not the corresponding article view is visible to the user
   * @param scale  the scale to apply to content
   */
  ArticleViewController(Article article, int index, Context context, int distanceFromFocusArticle, boolean visibleToUser, float scale, Dimension scaleHtmlArticlesToFillDimension)
  {
    // Both are dereferenced during construction, so a null fails here rather than deeper in
    // initialization.
    if ((article == null) || (context == null)) {
      throw new IllegalArgumentException("Article and Context must not be null");
    }
    
    // Injection must run before the view factory is used below, otherwise _viewFactory would still
    // be null.
    MainApplication.getApplication().getApplicationGraph().inject(this);
    
    _article = article;
    _index = index;
    _context = context;
    _scale = scale;
    _scaleHtmlArticlesToFillDimension = scaleHtmlArticlesToFillDimension;
    _distanceFromFocusArticle = distanceFromFocusArticle;
    _visibleToUser = visibleToUser;
    
    _articleView = _viewFactory.createArticleView(_context);

    initContentViews();
  }

  /**
   * Checks manifest state before and after subscribing so a load that lands in between is not
   * missed. The info view is added only if the manifest is still unloaded after both checks and no
   * content controller exists.
   */
  private void initContentViews()
  {
    boolean articleManifestLoaded = _article.isArticleManifestLoaded();

    if (articleManifestLoaded) {
      displayArticleContent();
    }

    // A right-bound folio whose article sits at the beginning has its position reset to the
    // boundary that matches its layout.
    if (ScrollPosition.BEGINNING.equals(_article.getScrollPosition()) && _article.getFolio().isRightBinding()) {
      resetRightBindingPositionToBeginning();
    }

    addSignalHandlers();

    // Double check the status once the signal is added
    // in case the manifest was loaded right before register the handler
    if (!articleManifestLoaded && _article.isArticleManifestLoaded()) {
      displayArticleContent();
    }

    // displayArticleContent replaces the info view with a content controller under this same lock,
    // so both cannot run their changes at once.
    synchronized (this) {
      if (!_article.isArticleManifestLoaded() && null == _contentController) {
        _articleInfoView = (ArticleInfoView)((LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.article_info_view, null);
        _articleInfoView.setArticle(_article);
        _articleView.addView(_articleInfoView);
      }
    }
  }

  private void addSignalHandlers()
  {
    _article.getChangedSignal().add(_changeHandler);
  }

  private void removeSignalHandlers()
  {
    _article.getChangedSignal().remove(_changeHandler);
  }

  private void resetRightBindingPositionToBeginning()
  {
    // A horizontal article in a right-bound folio starts at the LAST boundary; a vertical one
    // starts at FIRST.
    _navController.setArticlePosition(_article, _article.getFolio().isRightBinding() && _folioViewUtils.getCurrentArticleLayoutPolicy(_article) == LayoutType.HORIZONTAL ? NavigationController.ArticleBoundary.LAST : NavigationController.ArticleBoundary.FIRST);
  }

  /**
   * An existing content controller is only asked to update. Otherwise a controller is created once
   * tiles exist for the article, and it replaces the info view if one is shown; while tiles are
   * null nothing happens and a later call tries again.
   */
  void displayArticleContent()
  {
    if (_contentController != null) {
      _contentController.updateContent();
    } else if (_folioViewUtils.getCurrentArticleTiles(_article) != null) {
      synchronized (this) {
        if (null != _articleInfoView) {
          _articleView.removeAllViews();
          _articleInfoView.removeContent();
          _articleInfoView = null;
        }
        _contentController = _controllerFactory.createArticleContentController(_article, _context, _distanceFromFocusArticle, _visibleToUser, _scale, _scaleHtmlArticlesToFillDimension);
        _articleView.addView(_contentController.getView());
      }
    }
  }
  
  /**
   * Displays content and then notifies the memory manager that its lifecycle windows are
   * invalidated.
   */
  private final Runnable _updateArticleContentRunnable = new Runnable()
  {
    @Override
    public void run()
    {
      displayArticleContent();
      _memoryManager.onLifecycleWindowsInvalidated();
    }

  };

  /**
   * Reacts only to the isArticleManifestLoaded property. The loop breaks at the first match, so a
   * batch that holds it more than once triggers one update, and the view work is posted to the UI
   * thread rather than run on the dispatching thread.
   */
  private final Signal.Handler<List<PropertyChange<Article>>> _changeHandler = new Signal.Handler<List<PropertyChange<Article>>>()
  {
    @Override
    public void onDispatch(List<PropertyChange<Article>> list)
    {
      for (PropertyChange<Article> propertyChange : list) {
        if (propertyChange.getPropertyName().equals("isArticleManifestLoaded")) {
          DpsLog.d(DpsLogCategory.FOLIO_PROCESSING, "Article (%s) manifest is loaded", propertyChange.getChangedObject());
          if (ScrollPosition.BEGINNING.equals(_article.getScrollPosition()) && _article.getFolio().isRightBinding()) {
            resetRightBindingPositionToBeginning();
          }
          _threadUtils.runOnUiThread(_updateArticleContentRunnable);
          break;
        }
      }
    }
  };
  
  public Article getArticle()
  {
    return _article;
  }

  /**
   * Unsubscribes first so a manifest change cannot recreate content after removal; the content
   * controller itself is kept so enableController can reuse it.
   */
  public void removeContentAndDisableController()
  {
    removeSignalHandlers();

    if (_contentController != null)
      _contentController.removeContentAndDisableController();
  }

  /**
   * displayArticleContent either updates the existing controller or creates one if tiles are now
   * available; a controller created here is still re-enabled below.
   */
  public void enableController()
  {
    addSignalHandlers();
    displayArticleContent();

    if (_contentController != null)
      _contentController.enableController();
  }
  
  /**
   * Values are stored even without a content controller so that one created later receives them
   * through the factory call; the info view gets only the distance.
   */
  void setDistanceFromFocusArticle(int distance, boolean visible)
  {
    _distanceFromFocusArticle = distance;
    _visibleToUser = visible;
    if (_contentController != null) {
      _contentController.setDistanceFromFocusArticle(distance, visible);
    } else if (_articleInfoView != null) {
      _articleInfoView.setDistanceFromFocusArticle(distance);
    }
  }

  /**
   * Acts only on an actual change, and unlike setDistanceFromFocusArticle it does not notify the
   * info view.
   */
  void setImmediateVisibility(boolean visible)
  {
    if (_visibleToUser != visible) {
      _visibleToUser = visible;
      if (_contentController != null) {
        _contentController.setImmediateVisibility(visible);
      }
    }
  }

  int getIndex()
  {
    return _index;
  }

  void onLifecycleUpdateStarting()
  {
    if (_contentController != null) {
      _contentController.onLifecycleUpdateStarting();
    }
  }
  
  void updateWindowSize(WindowSize containerWindow)
  {
    // Without a content controller the article still consumes one vertical slice of the container
    // window.
    if (_contentController == null) {
      containerWindow.consumeVerticalSlice();
    } else {
      _contentController.updateWindowSize(containerWindow);
    }
  }
  
  WindowSize getWindowSize()
  {
    return _windowSize;
  }
  
  boolean addMemoryEstimate(WindowLocation windowLocation)
  {
    // Returns true when no content controller exists; otherwise it returns the controller's
    // result.
    return _contentController == null || _contentController.addMemoryEstimate(windowLocation);
  }
  
  void setContentLifecycle(WindowLocation windowLocation, IContentLifecycle.LifecycleState state)
  {
    if (_contentController != null) {
      _contentController.setContentLifecycle(windowLocation, state);
    }
  }

  public void setArticleScaleToDefault()
  {
    if (_contentController != null) {
      _contentController.setContentScaleToDefault();
    }
  }
  
  public View getView()
  {
    return _articleView;
  }
}
