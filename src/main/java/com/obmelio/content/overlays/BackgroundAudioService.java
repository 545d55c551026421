/*
 * A started service whose only job is the ongoing audio notification. Each start command rebuilds
 * the notification with the title extra and posts it under one fixed id; destruction cancels that
 * id. The views and the builder come from the injected OverlayFactory, so injection in onCreate
 * must happen before any start command.
 */
package com.obmelio.content.overlays;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.widget.RemoteViews;

import com.obmelio.MainApplication;
import com.obmelio.R;

import javax.inject.Inject;

/** Shows the audio notification (layout audio_notification) while an audio overlay plays. */
public class BackgroundAudioService extends Service
{
	public static final String EXTRA_TITLE = "title";
	static final int NOTIFICATION_ID = 1;
	private static final String CHANNEL_ID = "audio";

	@Inject OverlayFactory _overlayFactory;

	@Override
	public void onCreate()
	{
		super.onCreate();
		MainApplication.getApplication().getApplicationGraph().inject(this);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		// A null intent or a missing extra gives an empty title.
		final String title = intent == null ? null : intent.getStringExtra(EXTRA_TITLE);
		final RemoteViews views = _overlayFactory.getViewForAudioNotification();
		views.setTextViewText(R.id.audio_notification_title, title == null ? "" : title);
		Notification notification = _overlayFactory.getBuilderForAudioNotification(this)
			.setSmallIcon(android.R.drawable.ic_media_play)
			.setContent(views)
			.setOngoing(true)
			.getNotification();
		final NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
		{
			// From Android O a notification needs a channel, so the channel is created on every
			// start and the builder is recovered to set its id.
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, getString(R.string.audio_notification_channel), NotificationManager.IMPORTANCE_LOW));
			notification = Notification.Builder.recoverBuilder(this, notification).setChannelId(CHANNEL_ID).build();
		}
		manager.notify(NOTIFICATION_ID, notification);
		// Not sticky: the system does not restart the service after killing it, so the
		// notification does not come back without a new start.
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy()
	{
		((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(NOTIFICATION_ID);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent)
	{
		// The service is only started, never bound.
		return null;
	}
}
