/*
 * Creates lifecycle delegates, handing each one the injected SignalFactory; as a @Singleton, one
 * factory serves the whole injection graph.
 */
package com.obmelio.content.delegates;

import com.obmelio.content.LoadPriority;
import com.obmelio.signal.SignalFactory;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class ContentLifecycleDelegateFactory
{
    @Inject SignalFactory _signalFactory;

    @Inject
    public ContentLifecycleDelegateFactory()
    {
    }

    public ContentLifecycleDelegate createDelegate(IContentLifecycle content, LoadPriority.ContentType contentType)
    {
        return new ContentLifecycleDelegate(content, contentType, _signalFactory);
    }
}
