/*
 * Main screen that sets up the toolbar, a bitmap cache and the CPU service in onCreate, then
 * leaves permission checks and view setup to onPostResume, where the ScreenManager is first
 * created. Once permissions are settled, either directly or through onRequestPermissionsResult,
 * initAfterPermissions reads the main table, shows a newsfeed promotion or a what's-new panel over
 * the splash layout, and starts the process and contacts tiles with one shared backend listener.
 * The TileStatusProvider is shared with the ScreenManager and its fragments. Its blocked flag, set
 * by openSettings and cleared in onResume, gates back presses and promotions. Bitmaps keyed by
 * drawable resource id are kept in an LRU cache sized from free heap and emptied on destroy.
 */
package com.telrodor.gamebooster;

import android.animation.ValueAnimator;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.LruCache;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrodor.boost.R;
import com.telrodor.gamebooster.CPU.CPUUsageService;
import com.telrodor.gamebooster.GUI.ActionStatus;
import com.telrodor.gamebooster.GUI.ActivityCallback;
import com.telrodor.gamebooster.GUI.AnalyticsTracker;
import com.telrodor.gamebooster.GUI.MoveBackPanel;
import com.telrodor.gamebooster.GUI.MoveBackState;
import com.telrodor.gamebooster.GUI.ScreenFragment;
import com.telrodor.gamebooster.GUI.ScreenManager;
import com.telrodor.gamebooster.GUI.TelrodorApp;
import com.telrodor.gamebooster.GUI.ViewController;
import com.telrodor.gamebooster.GUI.ViewType;
import com.telrodor.gamebooster.database.CacheKind;
import com.telrodor.gamebooster.database.DatabaseHelper;
import com.telrodor.gamebooster.database.ImageUtils;
import com.telrodor.gamebooster.database.NetworkUtils;
import com.telrodor.gamebooster.database.UsageMonitor;
import com.telrodor.gamebooster.Tiles.AndroidPrivacyCleaner.ContactsListScreen;
import com.telrodor.gamebooster.Tiles.AndroidSystemBooster.ProcessListFragment;
import com.telrodor.gamebooster.Tiles.ContactsScanTile;
import com.telrodor.gamebooster.Tiles.ProcessBoostTile;
import com.telrodor.gamebooster.Tiles.ProcessTileType;

import java.util.ArrayList;
import java.util.Arrays;

public class MainActivity extends AnalyticsTracker implements ViewController, ActivityCallback {
	/**
	 * Created lazily in onPostResume, so it is null during onCreate and the first onResume.
	 * showInfo uses it without a null check and needs onPostResume to have run first.
	 */
	private ScreenManager fragmentManager = null;
	
	/**
	 * Looked up once in setupViews. It is later either faded out or covered by the move-back panel
	 * after the newsfeed check.
	 */
	RelativeLayout splashLayout = null;
	private ImageView settingsIcon = null;
	private ImageView backgroundView = null;

    /**
     * These three strings are set together by setBackTracking.
     */
    String trackingCategory = "";
    String trackingAction = "";
    String trackingLabel = "";

    /**
     * Set only when a newsfeed item has both confirm text and a URL. Otherwise openPromotion
     * parses the empty default.
     */
    private String newsfeedUrl = "";

	/**
	 * Handed to the ScreenManager through setScreenManager, so the fragments and this activity see
	 * the same blocked flag.
	 */
	final TileStatusProvider statusProvider = new TileStatusProvider();

	final ProcessBoostTile systemBoosterTile = new ProcessBoostTile();
	final ContactsScanTile privacyCleanerTile = new ContactsScanTile();
	/**
	 * The same listener instance is passed to both tiles' start calls.
	 */
	final BackendEventListener tileListener = new BackendEventListener(this);
	/**
	 * Created by whichever of setupMainTable, setupNewsfeed or setupDataListener runs first. In
	 * initAfterPermissions that is setupMainTable.
	 */
	DatabaseHelper dataStore = null;
	/**
	 * The newsfeed item currently shown in the panel. It is kept until openPromotion records its
	 * open event and clears it.
	 */
	private NewsfeedItem pendingPromotion = null;
	
	/**
	 * setupNewsfeed binds the service only while this is still null.
	 */
	MainAppService appService = null;
	/**
	 * Bound through the application context, so onDestroy unbinds through the same context and
	 * then drops the reference.
	 */
	private ServiceConnection appConnection = null;
	
	private MoveBackPanel moveBackPanel = null;
	
	/**
	 * Last state applied by updateHealthState, which returns early when asked for the same state
	 * again.
	 */
	private ActionStatus healthState = ActionStatus.NOTHING;
	
	/**
	 * Keys are drawable resource ids, and values are the decoded bitmaps.
	 */
	private LruCache<Integer, Bitmap> bitmapCache = null;
	
	UsageMonitor usageMonitor = null;

	boolean isRootChecked = false;

	boolean isCleanMasterChecked = false;
	boolean isStartTracked = false;

	/**
	 * Set on the first onPostResume, so permissions are checked once per activity instance and
	 * later resumes go straight to the setup branch.
	 */
	private boolean permissionsRequested = false;
	private boolean whatsNewShown = false;
	private boolean newsfeedChecked = false;

	/**
	 * Set by setBackTracking together with the three tracking strings.
	 */
	boolean isTrackingEnabled = true;
	
	/**
	 * Makes setupViews run only once, whether it is reached from onPostResume or from the
	 * permission result.
	 */
	private boolean initialized = false;
	/**
	 * Read from the launch or new intent. When true, initAfterPermissions does not start the
	 * process tile.
	 */
	private boolean isNotificationStart = false;
	private String notificationText = "";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_main);

		final Toolbar toolbar = (Toolbar) this
				.findViewById(R.id.relLayout_actionbar_root);

		if (toolbar != null) {
			toolbar.setTitle("");
			
			// Index 1 of the returned size is used as the toolbar height. A non-positive value
			// leaves the inflated layout params untouched.
			int[] imageSizeStatusIcon = ImageUtils.getImageSize(null, null, R.drawable.app_bg_green, null, null);
			
			if (imageSizeStatusIcon[1] > 0) {
                int toolbarHeight = imageSizeStatusIcon[1];

				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) toolbar.getLayoutParams();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    // The top margin equals the status bar height, which moves the toolbar below
                    // the status bar on KitKat and later.
                    params.setMargins(0, NetworkUtils.getStatusBarHeight(this), 0, 0);
                }
				params.height = toolbarHeight;
				toolbar.setLayoutParams(params);
			}
			
			this.setSupportActionBar(toolbar);
		}
		
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
			// Replaces the main thread's policy with one that permits every operation, so disk and
			// network calls on this thread are not flagged.
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		
			StrictMode.setThreadPolicy(policy);
		}

		// The cache gets a fifth of the heap not yet in use, in kilobytes. Example: max 262144 KB,
		// total 40000 KB, free 10000 KB gives used 30000 and a cache of (262144 − 30000) / 5 =
		// 46428.
		int maxMemory = (int)(Runtime.getRuntime().maxMemory() / 1024);
		int usedMemory = (int)(Runtime.getRuntime().totalMemory() / 1024) - (int) (Runtime.getRuntime().freeMemory() / 1024);
		int totalCacheSize = (maxMemory - usedMemory) / 5;
		bitmapCache = new BitmapCache(this, totalCacheSize);

        // Start the CPU Service
        CPUUsageService.start(this);

		Intent startActivityIntent = getIntent();
		
		// A missing extra keeps the defaults of false and an empty string.
		if (startActivityIntent != null) {
			if (startActivityIntent.hasExtra("isNotificationStart")) {
					isNotificationStart = startActivityIntent.getBooleanExtra("isNotificationStart", false);
			}
			if (startActivityIntent.hasExtra("notificationText")) {
				notificationText = startActivityIntent.getStringExtra("notificationText");
			}
		}

		io.huq.sourcekit.c.a().a("YOUR_HUQ_API_KEY", TelrodorApp.getInstance());
	}

    @Override
    protected void onNewIntent(Intent newIntent) {
        super.onNewIntent(newIntent);
        // Same extra handling as onCreate. setIntent is not called, so getIntent still returns the
        // first intent and only these two fields carry the new values.
        if (newIntent != null) {
            if (newIntent.hasExtra("isNotificationStart")) {
                isNotificationStart = newIntent.getBooleanExtra("isNotificationStart", false);
            }
            if (newIntent.hasExtra("notificationText")) {
                notificationText = newIntent.getStringExtra("notificationText");
            }
        }
    }

    @Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();

        // Clears the block set by openSettings once the activity is back in front.
        if (statusProvider != null && statusProvider.isBlocked()) {
            statusProvider.setBlocked(false);
        }
	}

	@Override
	protected void onPostResume() {
		super.onPostResume();

		// Built here rather than in onCreate. The first resume creates it and wires it into the
		// status provider.
		if (fragmentManager == null && statusProvider != null) {
			fragmentManager = new ScreenManager(this, statusProvider);
			
			statusProvider.setScreenManager(fragmentManager);
		}
		
		// Starts empty so that later resumes, which skip the permission check, always take the
		// setup branch.
		String[] newPermissions = new String[]{};
		
		if (!permissionsRequested) {
			permissionsRequested = true;
			
			// Add needed permissions
			String[] permissions = {
					"android.permission.INTERNET",
					"android.permission.ACCESS_NETWORK_STATE",
					"android.permission.KILL_BACKGROUND_PROCESSES",
					"android.permission.RECEIVE_BOOT_COMPLETED",
					"android.permission.READ_CONTACTS",
					"android.permission.READ_PHONE_STATE",
			};

			for (int i = 0; i < permissions.length; i++) {
				if (ContextCompat.checkSelfPermission(this, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
					// Grows the array by one slot for each missing permission. If only contacts
					// and phone state are missing, it ends with length 2 in that order.
					newPermissions = Arrays.copyOfRange(newPermissions, 0, newPermissions.length + 1);
					
					newPermissions[newPermissions.length - 1] = permissions[i];
				}
			}
		}
		
		// Below M nothing is requested and setup goes ahead directly. Request code 2 is the one
		// onRequestPermissionsResult checks for.
		if (newPermissions.length > 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			ActivityCompat.requestPermissions(this, newPermissions,
					2);
		} else {
			if (!initialized) {
				initialized = true;
			
				setupViews();
			} else {
				// Resetting to NOTHING before reapplying the saved state gets past
				// updateHealthState's equality check, so the icons are redrawn on each later
				// resume.
				ActionStatus savedState = healthState;
				healthState = ActionStatus.NOTHING;
				updateHealthState(savedState);
			}
			
			// Runs on every resume that makes no permission request, so the tiles are started
			// again after onPause paused the process tile.
			initAfterPermissions();
		}
	}

	@Override
	protected void onPause() {
		// Pauses the process tile and stops the usage monitor, both started in
		// initAfterPermissions, and hides the panel over the splash layout.
		if (systemBoosterTile != null) {
			systemBoosterTile.pause();
		}
		if (usageMonitor != null) {
			usageMonitor.stop();
		}
		if (moveBackPanel != null) {
			moveBackPanel.hide(splashLayout);
		}
		super.onPause();
	}

    @Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// The tile is stopped before it is released and only then has its disabled flag cleared.
		if (systemBoosterTile != null) {
			systemBoosterTile.reset(ProcessTileType.PROCESSLIST);
			systemBoosterTile.release();
            systemBoosterTile.setDisabledFor(ProcessTileType.PROCESSLIST, false);
		}
		if (privacyCleanerTile != null) {
			privacyCleanerTile.clear();
		}

		// Unbinds through the application context that setupNewsfeed bound with, and nulls the
		// field so it is not unbound twice.
		if (appConnection != null) {
			TelrodorApp.getAppContext().unbindService(appConnection);
			appConnection = null;
		}
		
		// The view lets go of its bitmap before the cache evicts everything.
		if (backgroundView != null) {
			backgroundView.setImageBitmap(null);
			backgroundView = null;
		}
		
		if (bitmapCache != null) {
			bitmapCache.evictAll();
		}

        RelativeLayout rootLayout = (RelativeLayout) findViewById(R.id.relLayout_root_zero);

		if (rootLayout != null) {
			rootLayout.removeAllViews();
		}
		super.onDestroy();
	}

    @Override
	protected void onSaveInstanceState(Bundle savedInstanceState) {
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);		

		// Setup runs whatever the grant results are, so a denied permission does not stop
		// initialisation.
		if (requestCode == 2) {
			if (!initialized) {
				initialized = true;
				
				setupViews();
			}
			initAfterPermissions();
		}
	}
	
	@Override
	public void onBackPressed() {
		// While the status provider is blocked, back presses are ignored entirely.
		if (!this.isFinishing() && statusProvider != null && !statusProvider.isBlocked()) {
			// back returns true when a fragment consumed the press. Only otherwise does the
			// activity close.
			if (fragmentManager != null && fragmentManager.back()) {
				trackEvent(true, "SystemTracking",
						"Close_Fragment", "Close_Fragment_Button");
			} else {
				trackEvent(true, "SystemTracking", "Close_App",
						"Close_App_Button");
                super.onBackPressed();
			}
		}
	}
	
	@Override
	public void openUrl(final String url) {
		final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));

		// Any failure to start the view, such as no app that handles the URL, is printed and
		// ignored.
		try {
			startActivity(intent);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

    /**
     * Shows the app notification that opens this activity.
     * @param title
     * @param message
     * @param statusText
     */
    public static void showNotification(String title, String message, String statusText) {
        NotificationManager notificationManager = (NotificationManager) TelrodorApp.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);

        Intent launchIntent = new Intent(TelrodorApp.getAppContext(), MainActivity.class);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(TelrodorApp.getAppContext());
        stackBuilder.addParentStack(MainActivity.class);
        stackBuilder.addNextIntent(launchIntent);

        // These extras are what onCreate and onNewIntent read into isNotificationStart and
        // notificationText.
        Intent notificationIntent = new Intent(TelrodorApp.getAppContext(), MainActivity.class);
        notificationIntent.putExtra("isNotificationStart", true);
        notificationIntent.putExtra("notificationText", statusText);

        // Request code 0 with FLAG_UPDATE_CURRENT means a later call replaces the extras of the
        // existing pending intent.
        PendingIntent mainPendingIntent = PendingIntent.getActivity(TelrodorApp.getAppContext(), 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        Bitmap lrgIcon = BitmapFactory.decodeResource(TelrodorApp.getAppContext().getResources(), R.drawable.app_icon_notification);
        int lrgHeight = (int) TelrodorApp.getAppContext().getResources().getDimension(android.R.dimen.notification_large_icon_height);
        int lrgWidth = (int) TelrodorApp.getAppContext().getResources().getDimension(android.R.dimen.notification_large_icon_width);
        // Scaled without filtering to the platform's large-icon dimensions.
        lrgIcon = Bitmap.createScaledBitmap(lrgIcon, lrgWidth, lrgHeight, false);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(TelrodorApp.getAppContext())
                .setLargeIcon(lrgIcon)
                .setSmallIcon(R.drawable.app_icon_small)
                .setAutoCancel(true)
                .setContentIntent(mainPendingIntent);

        notificationBuilder.setContentTitle(title).setContentText(message);
                // Notification id 0, so each call replaces the notification shown before.
                notificationManager.notify(0, notificationBuilder.build());
    }

	@Override
	public void showDetails(final ActionStatus health) {
		updateHealthState(health);
	}

    @Override
    public boolean cacheBitmap(int id, Bitmap bitmap) {
        boolean stored;
        // When the id is already cached, the passed bitmap is recycled and false is returned.
        // Callers must not use that bitmap after a false result.
        Bitmap image = this.getCachedBitmap(id);

        if (image == null) {
            bitmapCache.put(id, bitmap);
            stored = true;
        } else {
            bitmap.recycle();
            stored = false;
        }

        return stored;
    }

    @Override
    public Bitmap getCachedBitmap(int id) {
        Bitmap image = null;

        if (bitmapCache != null) {
            image = bitmapCache.get(id);
        }

        return image;
    }

    public void setCachedImage(ImageView view, int id) {
        if (view != null) {
            Bitmap image = this.getCachedBitmap(id);
            if (image != null) {
                view.setImageBitmap(image);
            } else {
                // On a cache miss the resource is loaded, shown and then cached, so the next call
                // for the same id reuses that instance.
                image = ImageUtils.loadBitmap(null, null, id, null, null);
                if (image != null) {
                    view.setImageBitmap(image);
                    this.cacheBitmap(id, image);
                }
            }
        }
    }

	@Override
	public boolean isNotificationStart() {
		return isNotificationStart;
	}

	@Override
	public String getNotificationText() {
		return notificationText;
	}

	@Override
	public void showInfo(final ViewType infoType) {
		final ScreenFragment fragment = fragmentManager
                .getFragment(infoType);
			
		if (fragment != null) {
            // A navigator is set only once per fragment instance.
            if (!fragment.hasNavigator()) {
                fragment.setNavigator(fragmentManager);
            }
			
			// These casts require the manager to return a ProcessListFragment for
			// SYSTEMBOOSTERLIST and a ContactsListScreen for CONTACTS.
			switch (infoType) {
			case SYSTEMBOOSTERLIST:
				((ProcessListFragment) fragment)
						.setTileState(systemBoosterTile);
				break;
			case SETTINGS:
                fragment.onSelected(statusProvider);
                break;
			case CONTACTS:
				((ContactsListScreen) fragment)
						.setScanTile(privacyCleanerTile);
				break;
			default:
				break;
			}
			// Every type gets onScreenSet after the type-specific hand-off above.
			fragment.onScreenSet(infoType);
		}
	}

	@Override
	public void refresh() {
        // The back button is shown only while the manager reports a pushed screen. Passing false
        // for resetTitle keeps the current text.
        if (fragmentManager != null && fragmentManager.isPushed()) {
            updateMoveBackButton(false, true);
        } else {
            updateMoveBackButton(false, false);
        }
	}
	
	@Override
	public void setBackTracking(boolean trackingEnabled, final String category,
                                final String action, final String label) {
        isTrackingEnabled = trackingEnabled;
        trackingCategory = category;
        trackingAction = action;
        trackingLabel = label;
	}
	
	@Override
	public void fadeOutSplash() {
        fadeView(splashLayout, 1f, 0.0f, 250, 100);
	}
	
	@Override
	public void openPromotion() {
        // The splash fades even when the provider is blocked and no URL is opened.
        fadeView(splashLayout, 1f, 0.0f, 250, 100);
		if (!this.isFinishing() && statusProvider != null && !statusProvider.isBlocked()) {
            // The outer catch covers building the intent from the URL. The inner one covers
            // startActivity and the tracking that follows it.
            try {
                final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(newsfeedUrl));

                try {
                    startActivity(intent);

                    // The open event is recorded only after startActivity returns, and the item is
                    // cleared so it is recorded once.
                    if (pendingPromotion != null) {
                        trackEvent(true, "Promotion", "Open_Newsfeed_Campaign_" + pendingPromotion.getNId(), "Newsfeed_" + pendingPromotion.getText());
                        pendingPromotion = null;
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } catch (RuntimeException ex) {
                ex.printStackTrace();
            }
		}
	}
	
	private void initAfterPermissions() {
		
		// setupMainTable creates dataStore when needed, which loadAllObjects on the next line
		// depends on.
		setupMainTable();
		
		// The stored setting holds from this start's first hit (setupNewsfeed's Show hit) on.
		final ArrayList mainRows = dataStore.loadAllObjects(CacheKind.MAINTABLE, 5);
		// The flag is true when no main-table rows are returned or the first row does not report
		// analytics data.
		com.google.android.gms.analytics.g.a(context).b(mainRows == null || !((MainTableItem) mainRows.get(0)).isReportAnalyticsData());
		
		// Load Newsfeed
		setupNewsfeed();
		setupDataListener();
		
		// A launch from the notification does not start the process tile. After a start, its idle
		// and scanning flags are cleared.
		if (systemBoosterTile != null && !isNotificationStart) {
			systemBoosterTile
					.start(this, tileListener, null);
			
			systemBoosterTile.setIdle(false);
			systemBoosterTile.setScanning(false);
		}
		if (privacyCleanerTile != null) {
			privacyCleanerTile.start(this,
					tileListener, null);
		}
		// Created once. onPause stops it, but it is not recreated.
		if (usageMonitor == null) {
			usageMonitor = new UsageMonitor();
		}
	}
	private void setupViews() {
		// Show the default view
		if (fragmentManager != null && fragmentManager.getFragment(ViewType.SYSTEMBOOSTERLIST) == null) {
				fragmentManager
						.layout(R.id.relLayout_fullscreen_root,
								-1, 2, 2, 0.5f);
		}
		
		if (splashLayout == null) {
			this.splashLayout = (RelativeLayout) this
					.findViewById(R.id.relLayout_splash_helper);

			if (this.splashLayout != null) {
				this.splashLayout.setOnClickListener(new SplashClickListener(
                        this));
			}
		}
		
		// The panel attaches to splashLayout, so the splash lookup above has to come first.
		setupMoveBackPanel();
		updateMoveBackButton(true, false);
		
		if (this.settingsIcon == null) {
			this.settingsIcon = (ImageView) this
					.findViewById(R.id.imageView_settings_icon);

			if (this.settingsIcon != null) {
				this.settingsIcon
						.setOnClickListener(new NoneSelectedClickListener(
                                this));
			}
		}
		
		// The header starts in the BAD state. Because healthState starts as NOTHING, this always
		// applies.
		updateHealthState(ActionStatus.BAD);
	}
	
	void navigateFragment(final ViewType oldInfo, final ViewType newInfo) {
		if (fragmentManager != null) {
			ScreenFragment currentFragment;
			// With NONE as the old type, the new type's fragment is looked up instead.
			if (oldInfo != ViewType.NONE) {
				currentFragment = fragmentManager.getFragment(oldInfo);
			} else {
				currentFragment = fragmentManager.getFragment(newInfo);
			}
			
			if (currentFragment != null) {
				currentFragment.onScreenSet(newInfo);
			} else if (newInfo != ViewType.SYSTEMBOOSTERLIST) {
				// A screen without a fragment yet is opened (the process list always has one).
				fragmentManager.switchTo(oldInfo, newInfo);
			}
		}
	}
	
	/**
	 * Hands data to a fragment's onAction. A missing manager or fragment drops the data silently.
	 */
	void sendFragmentData(final ViewType type, final Object data) {
		if (fragmentManager != null) {
			final ScreenFragment fragment = fragmentManager
                    .getFragment(type);

			if (fragment != null) {
				fragment.onAction(data);
			}
		}
	}
	
	/**
	 * Same lookup as sendFragmentData, but the data goes to onSelected.
	 */
	final void pushFragmentData(final ViewType type, final Object data) {
		if (fragmentManager != null) {
			final ScreenFragment fragment = fragmentManager
                    .getFragment(type);

			if (fragment != null) {
				fragment.onSelected(data);
			}
		}
	}
	
	final void fadeView(final View view, final float startValue, final float endValue, int duration, int delay) {
		if (view != null) {
			// The view is made visible and fully opaque before animating, whatever startValue is.
			// For example, fadeOutSplash goes from 1 to 0 over 250 ms after a 100 ms delay, and
			// the newsfeed path waits 3000 ms.
			view.setVisibility(View.VISIBLE);
			view.setAlpha(1.0f);

			final ValueAnimator animator = ValueAnimator.ofFloat(startValue,  endValue);
			animator.setInterpolator(new LinearInterpolator());
	        animator.addUpdateListener(new FadeUpdateListener(this, view));
	        animator.addListener(new HideAnimatorListener(this, view));
	        animator.setDuration(duration);
	        animator.setStartDelay(delay);
	        animator.start();
		}
	}
	
	private void updateMoveBackButton(final boolean resetTitle, final boolean show) {
		// The views are looked up again on each call. If any of the three is missing, the back
		// button is left as it is.
		final RelativeLayout moveBackLayout = (RelativeLayout) this
                .findViewById(R.id.relLayout_moveback);
        final ImageView moveBackIcon = (ImageView) this.findViewById(R.id.imageView_moveback_icon);
        final TextView moveBackText = (TextView) this.findViewById(R.id.textView_moveback_title);
		
		if (moveBackLayout != null && moveBackIcon != null && moveBackText != null) {
			// Reset the text
		    if (resetTitle) {
            	moveBackText.setText(getResources().getString(R.string.button_android_cleaner_sort_popup_cancel2));
            }
		    
		    if (show) {
		    	setCachedImage(moveBackIcon, R.drawable.main_back);
			    
			    moveBackText.setVisibility(View.VISIBLE);
				moveBackIcon.setVisibility(View.VISIBLE);
				moveBackLayout.setVisibility(View.VISIBLE);
				moveBackLayout.setOnClickListener(new BackClickListener(
                        this));
		    } else {
		    	moveBackText.setVisibility(View.GONE);
				// The bitmap reference is dropped while hidden, and setCachedImage restores it
				// from the cache when shown again.
				moveBackIcon.setImageBitmap(null);
				moveBackIcon.setVisibility(View.GONE);
				moveBackLayout.setVisibility(View.GONE);
		    }
		}
		
		// The settings icon is the inverse of the back button: hidden while back is shown, and
		// visible otherwise.
		final ImageView settingsIcon = (ImageView) this.findViewById(R.id.imageView_settings_icon);
		if (settingsIcon != null) {
			if (show) {
				settingsIcon.setImageBitmap(null);
				settingsIcon.setVisibility(View.GONE);
			} else {
				setCachedImage(settingsIcon, R.drawable.settings);
				settingsIcon.setVisibility(View.VISIBLE);
			}
		}
	}
	
	private void setupMainTable() {
		if (dataStore == null) {
			dataStore = new DatabaseHelper(context);
			dataStore.ensureTableExists(CacheKind.MAINTABLE,
					5);
		}

		// Queries the main table on every call and passes the rows to MainTableListener.
		dataStore.getAllObjects(new MainTableListener(
                this), CacheKind.MAINTABLE,
				5);
	}
	
	private void setupNewsfeed() {
		// Runs once per activity instance, even though initAfterPermissions calls it on every
		// resume.
		if (!newsfeedChecked) {
			newsfeedChecked = true;
			
			if (dataStore == null) {
				dataStore = new DatabaseHelper(context);
				dataStore.ensureTableExists(CacheKind.NEWSFEED,
						5);
				dataStore.ensureTableExists(CacheKind.MAINTABLE, 5);
			}

			// First check if Newsfeed should be displayed
			
			final ArrayList newsfeedItems = dataStore.loadAllObjects(CacheKind.NEWSFEED, 5);
			
			NewsfeedItem newsfeedItem = null;
			
			if (newsfeedItems != null && !newsfeedItems.isEmpty()) {
				// The first NOTIFIED item wins and ends the loop. Otherwise the last DOWNLOADED
				// item is taken. Example: [DOWNLOADED a, DOWNLOADED b, NOTIFIED c] picks c, while
				// [DOWNLOADED a, SHOWN x, DOWNLOADED b] picks b.
				for (final Object item : newsfeedItems) {
					NewsfeedItem newsItem = (NewsfeedItem) item;
					
					if (newsItem != null) {
						if (newsItem.getActionState() == NewsfeedActionState.NOTIFIED) {
							newsfeedItem = newsItem;
							break;
						} else if (newsItem.getActionState() == NewsfeedActionState.DOWNLOADED) {
							newsfeedItem = newsItem;
						}
					}
				}
				
				newsfeedItems.clear();
			}
				
			if (newsfeedItem == null) {
				// Binding happens only when there is no newsfeed item to show.
				if (appService == null && !this.isFinishing()) {
					this.appConnection = new ServiceConnectionListener(this);

					final Intent serviceIntent = new Intent(
                            TelrodorApp.getAppContext(), MainAppService.class);
					TelrodorApp.getAppContext().bindService(
							serviceIntent, this.appConnection,
							Context.BIND_AUTO_CREATE);
				}
				
				final String whatsNew = getResources().getString(R.string.whats_new_msg);
				// The what's-new check goes through WhatsNewListener only once per instance.
				// Otherwise the splash fades after 3 seconds.
				if (!whatsNewShown && whatsNew != null && !whatsNew.isEmpty()) {
					whatsNewShown = true;
					
					dataStore.getAllObjects(new WhatsNewListener(
                            this, whatsNew), CacheKind.MAINTABLE,
							5);
				} else {
					fadeView(splashLayout, 1.0f, 0.0f, 250, 3000);
				}
			} else {
				if (dataStore != null) {
	                final String title = newsfeedItem.getTitle();
	                final String confirmText = newsfeedItem.getButtonText();
	                final String url = newsfeedItem.getUrl();
	                final int primaryColor = newsfeedItem.getButtonColor();
	                final int secondaryColor = newsfeedItem.getButtonTextColor();
	                final byte[] image = newsfeedItem.getImage();
	                
	                // The item is marked SHOWN with the current time before it is written. The
	                // panel is shown only if the update reports at least one affected row.
	                newsfeedItem.setActionDate(System.currentTimeMillis());
	                newsfeedItem.setActionState(NewsfeedActionState.SHOWN);
					if (dataStore.updateObject(newsfeedItem,
							CacheKind.NEWSFEED,
							5) > 0) {
						// Show Newsfeed
						pendingPromotion = newsfeedItem;
						trackEvent(true, "Promotion",
								"Show_Newsfeed_Campaign_" + pendingPromotion.getNId(),
								"Show_Newsfeed_" + pendingPromotion.getText());
						
		            	// A color is applied only when it is negative as an int. An opaque ARGB
		            	// value such as 0xFF336699 is negative, while 0 keeps the panel's default.
		            	if (primaryColor < 0) {
		            		moveBackPanel.setBackgroundColor(primaryColor);
		            	}
		            	
		            	if (secondaryColor < 0) {
		            		moveBackPanel.setTextColor(secondaryColor);
		            	}
		                
		            	if (image != null && image.length > 0) {
		            		moveBackPanel.setImage(image);
		            	}
	
	                    if (title != null && !title.isEmpty()) {
	                        moveBackPanel.setMessage(title);
	                    }
	
	                    // The NEWSFEED state needs both confirm text and a URL. Otherwise the
	                    // panel falls back to the WHATSNEW state.
	                    if (confirmText != null && url != null && !confirmText.isEmpty() && !url.isEmpty()) {
	                        newsfeedUrl = url;
	                        moveBackPanel.setConfirmText(confirmText);
	                        moveBackPanel.setState(MoveBackState.NEWSFEED);
	                    } else {
	                        moveBackPanel.setState(MoveBackState.WHATSNEW);
	                    }
	
	                    moveBackPanel.show(this, splashLayout);
	                    
	                    // Returning here skips the splash fade, and the panel stays over the
	                    // splash layout.
	                    return;
					}
				}
				
				// Reached when the update changed no rows or dataStore is null.
				fadeView(splashLayout, 1.0f, 0.0f, 250, 3000);
			}
		}
	}
	
	boolean checkWhatsNew(final MainTableItem item, final String message) {

        // A null item returns false and stores nothing.
        if (item != null) {
			final String oldHash = item.getLastAppVersion();
			// message must not be null. Its hashCode is stored as text, and two messages
			// with equal hashes count as unchanged.
			final String hash = Integer.toString(message.hashCode());
			
			// The new hash is stored before the comparison, so the panel shows at most once for
			// each message text. On a first run the old value differs from the hash, so the panel
			// is shown.
			item.setLastAppVersion(hash);
			this.dataStore.updateObject(item,
					CacheKind.MAINTABLE, 5);
			
			if (!hash.equals(oldHash)) {
				moveBackPanel.setMessage(NetworkUtils.getString(
						R.string.whats_new_msg));
	            moveBackPanel.setTextColor(TelrodorApp.getAppContext().getResources().getColor(R.color.FONTBUTTON));
				moveBackPanel.setButtonText(TelrodorApp
						.getAppContext().getResources().getString(R.string.button_next_text));
				moveBackPanel.setState(MoveBackState.WHATSNEW);
				moveBackPanel.show(this, splashLayout);
				
				return true;
			}
		}
		
		return false;
	}
	
	private void updateHealthState(final ActionStatus health) {
		// Returns early when the state is unchanged, which is why callers reset healthState to
		// NOTHING to force a redraw.
		if (healthState != health) {
			healthState = health;

			final Toolbar toolbar = (Toolbar) this.findViewById(R.id.relLayout_actionbar_root);

			if (toolbar != null) {
				final ImageView iconTop = (ImageView) toolbar
						.findViewById(R.id.imageView_icon);
	
				if (iconTop != null) {
					// NOTHING sets no image but still makes the icon visible.
					if (healthState == ActionStatus.GOOD) {
						iconTop.setImageBitmap(ImageUtils.loadBitmap(null, null, R.drawable.app_bg_green, null, null));
					} else if (healthState == ActionStatus.NORMAL) {
						iconTop.setImageBitmap(ImageUtils.loadBitmap(null, null, R.drawable.app_bg_yellow, null, null));
					} else if (healthState == ActionStatus.BAD) {
						iconTop.setImageBitmap(ImageUtils.loadBitmap(null, null, R.drawable.app_bg_red, null, null));
					}
					
					iconTop.setVisibility(View.VISIBLE);
				}
			}
			
			// Looked up once and then kept until onDestroy nulls it.
			if (backgroundView == null) {
				backgroundView = (ImageView) this
							.findViewById(R.id.imageView_app_background);
			}
			
			if (backgroundView != null) {
				Bitmap backgroundImage = getCachedBitmap(R.drawable.app_bg);

				if (backgroundImage != null) {
					backgroundView.setImageBitmap(backgroundImage);
				} else {
					// On a cache miss the background is decoded and cached. If decoding fails, a
					// plain background color is used instead.
					backgroundImage = ImageUtils.decodeBitmap(R.drawable.app_bg, -1, -1);
					if (backgroundImage != null) {
						cacheBitmap(R.drawable.app_bg, backgroundImage);
					
						backgroundView.setImageBitmap(backgroundImage);
					} else {
						backgroundView.setBackgroundColor(getResources().getColor(R.color.APPBACKGROUND));
					}
				}
			}
		}
	}
	
	private void setupMoveBackPanel() {
		// The panel is created once, and each call attaches it to the current splash layout.
		if (moveBackPanel == null) {
			this.moveBackPanel = new MoveBackPanel(this);
		}
		
		moveBackPanel.attach(this.splashLayout);
	}
	
	final void refreshMoveBackPanel() {
		// Does nothing until setupMoveBackPanel has created the panel.
		if (moveBackPanel != null) {
			moveBackPanel.refresh(this, splashLayout);
		}
	}
	
	private void setupDataListener() {
		if (dataStore == null) {
			dataStore = new DatabaseHelper(context);
			dataStore.ensureTableExists(CacheKind.MAINTABLE,
					5);
		}
		
		// Passes the main table rows to AppStartListener on every call.
		dataStore.getAllObjects(new AppStartListener(
                this), CacheKind.MAINTABLE, 5);
	}
	
	final void openSettings() {
		if (fragmentManager != null && statusProvider != null) {
			// Blocks back presses and promotions until the next onResume clears the flag.
			statusProvider.setBlocked(true);
			AnalyticsTracker.trackEvent(true, "SystemTracking",
					"Open_SettingsFragment", "Settings_Button");

			fragmentManager.switchTo(null, ViewType.SETTINGS);
		}
	}
}
