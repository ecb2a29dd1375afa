/*
 * Compound view that plays a three-stage action: a small status row, a progress bar that fills
 * upward in steps, and a big result panel that collapses back to the small row. showState picks
 * the stage; the view listens to its own scale and height animators, and onAnimationEnd chains the
 * stages using the progressRunning, progressStarted, completeOnFinish and goodPending flags. Each
 * progress step asks a ProgressCalculator for its target percent and duration, fed by the percent
 * last given to setProgressPercent. While the animations run, the activity's list is replaced by a
 * bitmap snapshot of it.
 */
package com.telrodor.gamebooster.GUI;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrodor.boost.R;
import com.telrodor.gamebooster.events.EventDispatcher;
import com.telrodor.gamebooster.database.ProgressCalculator;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class OverheadActionView extends RelativeLayout implements ValueAnimator.AnimatorListener {

    // THREAD SAFETY
    final Handler uiHandler;
    /**
     * Single background thread, used only for the delayed icon refresh; its task posts back to
     * uiHandler before touching any view.
     */
    private final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();

    // GENERAL STATE
    private EventDispatcher callback = null;
    private Context context = null;
    private ViewController statusListener = null;
    /**
     * Last status applied by setStatus; stays null until BAD, NORMAL or GOOD is set.
     */
    private ActionStatus status = null;
    private int lastIndex = 0;
    /**
     * Full panel height in pixels, read from a dimension and truncated; the progress and result
     * layouts are sized to it and progress percentages map onto it.
     */
    private int overheadHeight = 0;

    // ANIMATION STATE
    private boolean progressRunning = false;
    /**
     * Set when the result panel starts collapsing; that collapse's end switches back to the small
     * row with GOOD status.
     */
    private boolean goodPending = false;
    /**
     * False during the initial scale-in of the progress layout and true once stepped filling has
     * begun; together with progressRunning it picks the onAnimationEnd branch.
     */
    private boolean progressStarted = false;
    boolean fadingIn = false;
    private boolean fadingOut = false;
    /**
     * True while the live list is shown; switchLayout(false) clears it, so onAnimationStart takes
     * the snapshot only once per run.
     */
    private boolean sceneVisible = true;
    private boolean cancelled = false;
    private boolean useTimer = false;
    /**
     * Latest real progress in percent; each step hands it to the calculator, and a value of 100 or
     * more makes the step being computed the last.
     */
    private double progressPercent = 0.0;
    /**
     * Pixels per percent, overheadHeight divided by 100, e.g. a 200 px panel gives 2.0.
     */
    private float progressFraction = 0.0f;
    private int startHeight = 0;
    /**
     * Foreground height the last step aimed at, used as the start of the next step so consecutive
     * steps join without a jump.
     */
    private int currentHeight = 0;
    private ProgressCalculator progressCalculator = null;
    /**
     * When true, the end of the running step shows the result panel instead of starting another
     * step.
     */
    private boolean completeOnFinish = false;

    // UI COMPONENTS
    private ValueAnimator heightAnimator = null;
    /**
     * Runs alongside heightAnimator with the same duration but has no AnimatorListener, so only
     * the height animator's end advances the steps.
     */
    private ValueAnimator percentAnimator = null;
    /**
     * Last scale animator started, kept so clearAnimations can cancel it.
     */
    private ValueAnimator scaleAnimator = null;
    private View smallAnimatedView = null;
    private View bigAnimatedView = null;
    /**
     * Bitmap of the list displayed in listAnimationHelper while the real list is hidden.
     */
    private Bitmap snapshot = null;
    private RelativeLayout smallLayout = null;
    private TextView smallNameText = null;
    private RelativeLayout progressLayout = null;
    private RelativeLayout progressForeground = null;
    private TextView progressPercentageText = null;
    private RelativeLayout bigLayout = null;
    private TextView bigResultText = null;

    // INTEGRATION
    View listAnimationHelper = null;
    private View footerDarker = null;
    private AnimRelativeLayout listContainer = null;

    // DATA
    private String goodText = "";
    private String normalText = "";
    private String badText = "";
    private String resultText = "";
    /**
     * If non-empty when the result panel appears, it replaces the result text five seconds later
     * through ImageRefreshTask.
     */
    String pendingText = "";
    /**
     * Drawable ids start as the check icons; setResult only replaces them with positive ids.
     */
    int bigIconRes = 0;
    int smallIconRes = 0;

    public OverheadActionView(Context context) {

        this(context, null);
    }

    public OverheadActionView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Created in the constructor, so it posts to the looper of the thread that builds the
        // view; ImageRefreshTask relies on it to get back from the scheduler thread.
        this.uiHandler = new Handler();

        this.context = context;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflates with attach set to true, so the layout's children become children of this view
        // and the findViewById calls below find them.
        inflater.inflate(R.layout.compound_overhead_action_view, this, true);

        this.overheadHeight = (int) getResources().getDimension(R.dimen.overhead_height2);

        this.smallLayout = (RelativeLayout) findViewById(R.id.relLayout_overhead_action_small);
        this.smallNameText = (TextView) findViewById(R.id.textView_small_name);

        this.progressLayout = (RelativeLayout) findViewById(R.id.relLayout_overhead_action_progress);
        this.progressForeground = (RelativeLayout) findViewById(R.id.relLayout_progress_foreground);
        this.progressPercentageText = (TextView) findViewById(R.id.textView_progress_percentage);

        this.bigLayout = (RelativeLayout) findViewById(R.id.relLayout_overhead_action_big);
        // The filling bar and the result panel share the same background color.
        this.progressForeground.setBackgroundColor(this.context.getResources().getColor(R.color.ACTIONYELLOW));
        this.bigLayout.setBackgroundColor(this.context.getResources().getColor(R.color.ACTIONYELLOW));

        this.bigResultText = (TextView) findViewById(R.id.textView_big_result);

        this.bigIconRes = R.drawable.check_big;
        this.smallIconRes = R.drawable.check;

        // Only the showState attribute is read; its integer selects the initial state.
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.OverheadActionView, 0, 0);

            final int N = ta.getIndexCount();
            for (int i = 0; i < N; i++) {
                switch (ta.getIndex(i)) {
                    case R.styleable.OverheadActionView_showState:
                        {
                            showState(ta.getInt(R.styleable.OverheadActionView_showState, 0));
                        }
                        break;
                }
            }

            ta.recycle();
        }
    }

    public OverheadActionView(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs);
    }

    public void clearAnimations() {

        // Makes onAnimationEnd skip every state transition until showState(2) clears the flag
        // again. The runs in flight are stopped and their flags cleared, so states 1 and 2 start
        // afresh.
        this.cancelled = true;
        this.progressRunning = false;
        this.progressStarted = false;
        this.goodPending = false;
        this.completeOnFinish = false;

        // cancel() also calls onAnimationEnd on listeners; for the animators this view listens to,
        // the cancelled flag set above turns that call into a no-op.
        if (heightAnimator != null)
            this.heightAnimator.cancel();

        if (percentAnimator != null)
            this.percentAnimator.cancel();

        if (scaleAnimator != null)
            this.scaleAnimator.cancel();

        if (smallAnimatedView != null)
            this.smallAnimatedView.clearAnimation();

        if (bigAnimatedView != null)
            this.bigAnimatedView.clearAnimation();
    }

    /**
     * The dispatcher receives the three finished-event names; with none set, the events are
     * skipped.
     */
    public void setCallback(EventDispatcher dispatcher) {
        callback = dispatcher;
    }

    @Override
    public boolean isInEditMode() {
        return true;
    }

    /**
     * Puts the name on the result and progress layouts, but the small row gets the wait text
     * rather than the name until setStatus replaces it.
     */
    public void setName(String name) {

        TextView tv = (TextView) findViewById(R.id.textView_big_name);

        if (tv != null)
            tv.setText(name);

        tv = (TextView) findViewById(R.id.textView_progress_name);

        if (tv != null)
            tv.setText(name);

        if (this.smallNameText != null)
            smallNameText.setText(TelrodorApp.getAppContext().getResources().getText(R.string.textView_waitText));
    }

    /**
     * Only stores the value; it takes effect when the next progress step is computed.
     */
    public void setProgressPercent(double percent) {
        progressPercent = percent;
    }

    /**
     * Receives every status applied by setStatus, and NOTHING when a progress run starts.
     */
    public void setStatusListener(ViewController vc) {
        statusListener = vc;
    }

    /**
     * Texts used by setStatus; an empty text makes that status show the wait text instead.
     */
    public void setTexts(String sGood, String sNormal, String sBad) {

        goodText = sGood;
        normalText = sNormal;
        badText = sBad;
    }

    /**
     * Does nothing until the small text view exists, and ignores any status other than BAD, NORMAL
     * and GOOD, leaving status unchanged; for those three it sets the small row text and reports
     * the status to the listener.
     */
    public void setStatus(ActionStatus as) {

        if (smallNameText != null) {

            if (as == ActionStatus.BAD) {
                status = as;

                if (!badText.isEmpty())
                    smallNameText.setText(badText);
                else
                    smallNameText.setText(TelrodorApp.getAppContext().getResources().getText(R.string.textView_waitText));

                if (statusListener != null)
                    statusListener.showDetails(status);

            } else if (as == ActionStatus.NORMAL) {
                status = as;

                if (!normalText.isEmpty())
                    smallNameText.setText(normalText);
                else
                    smallNameText.setText(TelrodorApp.getAppContext().getResources().getText(R.string.textView_waitText));

                if (statusListener != null)
                    statusListener.showDetails(status);

            } else if (as == ActionStatus.GOOD) {
                status = as;

                if (!goodText.isEmpty())
                    smallNameText.setText(goodText);
                else
                    smallNameText.setText(TelrodorApp.getAppContext().getResources().getText(R.string.textView_waitText));

                if (statusListener != null)
                    statusListener.showDetails(status);
            }
        }
    }

    /**
     * Ignored entirely when the result text view is missing. Icon ids of zero or less keep the
     * current icons, so passing 0 for both changes only the texts.
     */
    public void setResult(String result, String sPending, int bigIcon, int smallIcon) {

        if (bigResultText != null) {
            resultText = result;
            bigResultText.setText(resultText);

            pendingText = sPending;

            if (bigIcon > 0)
                bigIconRes = bigIcon;

            if (smallIcon > 0)
                smallIconRes = smallIcon;
        }
    }

    /**
     * The context must be an Activity, since the footer, helper and list views are looked up
     * there; each lookup repeats on later calls until it succeeds. Ids outside 0 to 3 change
     * nothing, and every stage needs all three layouts.
     */
    public void showState(int stateId) {

        if (footerDarker == null)
            footerDarker = ((Activity) context).findViewById(R.id.relLayout_footer_darker);

        if (listAnimationHelper == null)
            listAnimationHelper = ((Activity) context).findViewById(R.id.imageView_list_animation_helper);

        if (listContainer == null)
            listContainer = (AnimRelativeLayout) ((Activity) context).findViewById(R.id.animRelLayout_list_container);

        if (smallLayout != null && progressLayout != null && bigLayout != null) {

            switch (stateId) {
                case 0:
                    // HIDE ALL LAYOUTS
                    this.smallLayout.setVisibility(View.GONE);
                    this.progressLayout.setVisibility(View.GONE);
                    this.bigLayout.setVisibility(View.GONE);
                    break;

                case 1:
                    // SMALL LAYOUT, UNLESS AN ANIMATION IS STILL RUNNING

                    if (!progressRunning && !progressStarted && !goodPending) {
                        this.smallLayout.setVisibility(View.VISIBLE);
                        this.progressLayout.setVisibility(View.GONE);
                        this.bigLayout.setVisibility(View.GONE);
                    }
                    break;

                case 2:
                    // PROGRESS LAYOUT
                    this.cancelled = false;
                    this.smallLayout.setVisibility(View.GONE);
                    this.progressLayout.setVisibility(View.VISIBLE);
                    this.bigLayout.setVisibility(View.GONE);

                    if (statusListener != null)
                        statusListener.showDetails(ActionStatus.NOTHING);

                    // Resets the text and bar to zero and sets the layout to full height, so the
                    // scale-in below computes its range from that height.
                    this.setProgressText(0);
                    this.progressPercent = 0.0;
                    this.setViewHeight(progressForeground, 0);
                    this.setViewHeight(progressLayout, overheadHeight);

                    // Expands from 30 percent to full height, e.g. 200 px animates 60 up to 200,
                    // and sets progressRunning; the end of this animation starts the first
                    // progress step.
                    animateHeightScale(progressLayout, 0.3f, 400, 0, true);

                    // Fades the list snapshot down to half alpha after 500 ms.
                    if (listAnimationHelper != null) animateAlpha(listAnimationHelper, 1.0f, 0.5f, 400, 500);

                    if (footerDarker != null) footerDarker.setVisibility(View.VISIBLE);
                    break;

                case 3:
                    // RESULT LAYOUT
                    this.smallLayout.setVisibility(View.GONE);
                    this.progressLayout.setVisibility(View.GONE);
                    this.bigLayout.setVisibility(View.VISIBLE);
                    // Restores full height, since an earlier collapse may have left the panel at
                    // 30 percent.
                    this.setViewHeight(bigLayout, overheadHeight);

                    this.showFinalIcon();
                    break;
            }
        }
    }

    /**
     * Fires for the animators that have this view as listener; if a run or fade is active and the
     * live list is still showing, the list is swapped for its snapshot.
     */
    @Override
    public void onAnimationStart(Animator animation) {

        if ((goodPending || progressRunning || fadingIn || fadingOut) && sceneVisible)
                switchLayout(false);

    }

    /**
     * Chains the stages: the scale-in end starts the first progress step, each step end starts the
     * next or, after the last, shows the result panel, and the collapse end returns to the small
     * row. Nothing happens while cancelled is set.
     */
    @Override
    public void onAnimationEnd(Animator animation) {

        if (!cancelled) {

            if (progressRunning && !progressStarted) {
                // INITIAL ENTER ACTION DONE, NOW SCALE PROGRESS IN
                setViewHeight(progressForeground, 0);
                animateProgress(progressForeground, true, overheadHeight);
            }
            else if (progressRunning && progressStarted) {

                if (completeOnFinish) {
                        // showState(3) starts the delayed collapse and sets goodPending;
                        // progressRunning is cleared right after, so that collapse's end reaches
                        // the goodPending branch below instead of a progress branch.
                        showState(3);
                    progressRunning = false;
                    progressStarted = false;
                    completeOnFinish = false;

                    if (callback != null) {
                        // NOTIFY LISTENER
                        callback.dispatch("ProgressAnimationFinished");
                    }
                } else {
                    // FORCE RE-CREATION
                    if (heightAnimator != null && percentAnimator != null) {
                        // Listeners are removed before the references are dropped so the old
                        // animators no longer call back into this view; animateProgress then
                        // builds fresh ones.
                        heightAnimator.removeAllListeners();
                        heightAnimator.removeAllUpdateListeners();
                        heightAnimator = null;

                        percentAnimator.removeAllListeners();
                        percentAnimator.removeAllUpdateListeners();
                        percentAnimator = null;
                    }

                    // ONE STEP FINISHED, CONTINUE UPWARD
                    animateProgress(progressForeground, false, overheadHeight);
                }

            }
            else if (goodPending) {
                // Cleared before showState(1), which would otherwise ignore the request for the
                // small row.
                goodPending = false;
                setStatus(ActionStatus.GOOD);
                showState(1);

                if (callback != null) {
                    // NOTIFY LISTENER
                    callback.dispatch("AnimationFinished");
                }

                // Fades the snapshot back to full alpha over 300 ms; a rising fade also sets
                // fadingIn and gets a FadeListener.
                if (listAnimationHelper != null)
                    animateAlpha(listAnimationHelper, 0.5f, 1.0f, 300, 0);
            }
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }

    /**
     * Swaps between the live list and a bitmap snapshot of it in the helper image; does nothing
     * unless all three activity views were found.
     */
    void switchLayout(boolean on) {

        if (listAnimationHelper != null && footerDarker != null && listContainer != null) {

            sceneVisible = on;

            if (on) {

                listAnimationHelper.setAlpha(1.0f);
                listAnimationHelper.setVisibility(View.GONE);
                listContainer.setVisibility(View.VISIBLE);

            } else {

                // The previous snapshot is recycled before a new one is taken, so at most one
                // bitmap is held here.
                if (snapshot != null)
                    snapshot.recycle();

                snapshot = listContainer.getSnapshot();

                if (snapshot != null)
                    ((ImageView) listAnimationHelper).setImageBitmap(snapshot);

                listAnimationHelper.setVisibility(View.VISIBLE);
                listContainer.setVisibility(View.GONE);
            }
        }
    }

    /**
     * view must already have layout params.
     */
    private void setViewHeight(View view, int height) {

        if (view != null) {
            ViewGroup.LayoutParams params = view.getLayoutParams();
            params.height = height;
            view.setLayoutParams(params);
        }
    }

    final void setProgressText(int num) {

        if (progressPercentageText != null)
            progressPercentageText.setText(Integer.toString(num));
    }

    /**
     * Animates a view's height between its current value and that value times multiplyByValue,
     * with an overshoot. Expanding goes from the scaled height up to the current one and marks a
     * progress run; collapsing goes down to the scaled height and marks goodPending. This view is
     * the listener, so the start and end land in onAnimationStart and onAnimationEnd.
     */
    private void animateHeightScale(View view, float multiplyByValue, int duration, int delay, boolean expand) {

        if (view != null) {
            final ViewGroup.LayoutParams params = view.getLayoutParams();
            ValueAnimator animator = null;

            if (animator == null) {
                // The range given here is overwritten by setFloatValues below.
                animator = ValueAnimator.ofFloat(params.height, params.height);
                animator.setInterpolator(new OvershootInterpolator());
                animator.addListener(this);
                animator.addUpdateListener(new HeightAnimationListener(this, params, view));
            }

            if (expand) {
                animator.setFloatValues(params.height * multiplyByValue, params.height);
                this.progressRunning = true;
            } else {
                // Collapsing a 200 px panel with 0.3 goes from 200 down to 60, and that final
                // height stays in the params.
                animator.setFloatValues(params.height, params.height * multiplyByValue);
                this.goodPending = true;
            }

            animator.setDuration(duration);
            animator.setStartDelay(delay);
            scaleAnimator = animator;
            animator.start();
        }
    }

    /**
     * Runs one step of the fill: the foreground height and the percent text animate together,
     * linearly, from the previous step's end to the calculator's next target. The first call
     * creates the calculator and the percent-to-pixel scale, later calls only ask it for the next
     * range, and the height animator's end returns control to onAnimationEnd for the following
     * step.
     */
    private void animateProgress(View view, boolean first, int fullHeight) {

        if (view != null) {
            ViewGroup.LayoutParams params = view.getLayoutParams();

            if (heightAnimator == null) {
                // CREATE ONCE
                heightAnimator = ValueAnimator.ofFloat(params.height, params.height);
                heightAnimator.setInterpolator(new LinearInterpolator());
                heightAnimator.addListener(this);
                heightAnimator.addUpdateListener(new SlideHeightListener(this, params, view));
            }

            if (percentAnimator == null) {
                // CREATE ONCE
                percentAnimator = ValueAnimator.ofInt(0, 100);
                percentAnimator.setInterpolator(new LinearInterpolator());
                percentAnimator.addUpdateListener(new ProgressTextListener(this));
            }

            double fromPercent = 0.0;
            double toPercent;
            int duration;
            int targetHeight;

            if (first) {
                this.progressStarted = true;
                // The foreground height at the start of the run, 0 after the reset in
                // onAnimationEnd.
                this.startHeight = params.height;
                this.progressFraction = (float) fullHeight / 100.0f;
                this.currentHeight = startHeight;

                // A new calculator for each run; later steps reuse it, so a non-first call needs
                // an earlier first call.
                progressCalculator = new ProgressCalculator();
                progressCalculator.setUseTimer(this.useTimer);

                progressCalculator.update(first, progressPercent);

                fromPercent = 0.0;
                toPercent = progressCalculator.getTargetValue();
                duration = (int) progressCalculator.getDuration();
                // The target percent becomes pixels, e.g. 40 percent at 2.0 px per percent gives
                // 80; the cast truncates fractions.
                targetHeight = (int) (progressFraction * toPercent);

            } else {

                progressCalculator.update(false, progressPercent);

                fromPercent = progressCalculator.getStartValue();
                toPercent = progressCalculator.getTargetValue();
                duration = (int) progressCalculator.getDuration();
                targetHeight = (int) (progressFraction * toPercent);

                // Once real progress reaches 100, the step just computed is marked as the last.
                if (progressPercent >= 100.0)
                    this.completeOnFinish = true;
            }

            // A non-positive duration from the calculator falls back to its default, or to 500 ms
            // when there is no calculator.
            if (duration <= 0) {
                if (progressCalculator != null)
                    duration = (int) progressCalculator.getDefaultDuration();
                else
                    duration = 500;
            }

            // Without the percentage text view neither animator starts, so no step end arrives to
            // continue the chain.
            if (progressPercentageText != null) {

                heightAnimator.setFloatValues(currentHeight, targetHeight);
                heightAnimator.setDuration(duration);
                heightAnimator.start();

                // Percents are rounded for the integer text animator, e.g. a target of 37.6 ends
                // at 38.
                percentAnimator.setIntValues(Math.round((float) fromPercent), Math.round((float) toPercent));
                percentAnimator.setDuration(duration);
                percentAnimator.start();
            }

            // Recorded whether or not the animators started, so the next step begins from this
            // target.
            this.currentHeight = targetHeight;
        }
    }

    /**
     * Shows the check icon, schedules the collapse of the result panel and notifies the listener
     * at once. With pending text, the icon and text are refreshed after 5 seconds and the collapse
     * waits 10 seconds; otherwise the collapse waits 5 seconds.
     */
    private void showFinalIcon() {

        ImageView iconView = (ImageView) findViewById(R.id.imageView_big_icon);

        if (!pendingText.isEmpty()) {

            if (iconView != null)
                iconView.setImageDrawable(ContextCompat.getDrawable(TelrodorApp.getApplication(), R.drawable.check_big));

            // Runs on the scheduler thread, and the task posts the actual refresh back to
            // uiHandler.
            scheduler.schedule(new ImageRefreshTask(this, iconView), 5, TimeUnit.SECONDS);

            animateHeightScale(bigLayout, 0.3f, 400, 10000, false);
        } else {

            if (iconView != null)
                iconView.setImageDrawable(ContextCompat.getDrawable(TelrodorApp.getApplication(), R.drawable.check_big));

            animateHeightScale(bigLayout, 0.3f, 400, 5000, false);
        }

        if (callback != null) {
            // NOTIFY LISTENER
            callback.dispatch("ColorAnimationFinished");
        }
    }

    /**
     * Starts a linear alpha fade on a view with a new animator on every call; a rising fade sets
     * fadingIn and gets a FadeListener, a falling one sets fadingOut.
     */
    private void animateAlpha(View view, float fromAlpha, float toAlpha, int duration, int delay) {

        if (view != null) {
            ValueAnimator animator = null;

            if (animator == null) {
                animator = ValueAnimator.ofFloat(fromAlpha, toAlpha);
                animator.setInterpolator(new LinearInterpolator());
                animator.addUpdateListener(new AlphaUpdateListener(this, view));
            }
            else {
                animator.setFloatValues(fromAlpha, toAlpha);
            }

            if (toAlpha > fromAlpha) {
                this.fadingIn = true;
                animator.addListener(new FadeListener(this, view));
            } else {
                this.fadingOut = true;
            }

            animator.setDuration(duration);
            animator.setStartDelay(delay);
            animator.start();
        }
    }

}
