/*
 * Static one-line helpers that each forward a call to a single Android framework method or field
 * on the object passed first: a job service, a foreground service, a drawer layout, a recycler
 * view, a view pager or an editor info. No state is kept and the calls need no order. Each returns
 * whatever the wrapped call returns, and a null first argument throws NullPointerException.
 */
package androidx.tracing;

import android.app.Application;
import android.app.Notification;
import android.app.job.JobParameters;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowInsets;
import android.view.inputmethod.EditorInfo;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;
import androidx.work.impl.background.systemjob.SystemJobService;
import androidx.work.impl.foreground.SystemForegroundService;

public final class Trace$$ExternalSyntheticApiModelOutline0 {
  public static Context getApplicationContext(SystemJobService systemJobService) {
    return systemJobService.getApplicationContext();
  }

  public static void setOnApplyWindowInsetsListener(DrawerLayout drawerLayout,
      View.OnApplyWindowInsetsListener onApplyWindowInsetsListener) {
    drawerLayout.setOnApplyWindowInsetsListener(onApplyWindowInsetsListener);
  }

  /**
   * wantsReschedule goes unchanged to the platform, which uses it to decide whether the finished
   * job runs again.
   */
  public static void jobFinished(SystemJobService systemJobService,
      JobParameters jobParameters, boolean wantsReschedule) {
    systemJobService.jobFinished(jobParameters, wantsReschedule);
  }

  /**
   * The platform returns null here while the drawer is not attached to a window, and that null is
   * passed straight back.
   */
  public static WindowInsets getRootWindowInsets(DrawerLayout drawerLayout) {
    return drawerLayout.getRootWindowInsets();
  }

  /**
   * This helper and the view pager one pass all six values through in the same order, so callers
   * must keep defStyleAttr before defStyleRes.
   */
  public static void saveRecyclerViewAttributeData(RecyclerView recyclerView,
      Context context, int[] styleable, AttributeSet attributeSet, TypedArray typedArray,
      int defStyleAttr, int defStyleRes) {
    recyclerView.saveAttributeDataForStyleable(context, styleable, attributeSet, typedArray,
        defStyleAttr, defStyleRes);
  }

  public static void saveViewPagerAttributeData(ViewPager2 viewPager2,
      Context context, int[] styleable, AttributeSet attributeSet, TypedArray typedArray,
      int defStyleAttr, int defStyleRes) {
    viewPager2.saveAttributeDataForStyleable(context, styleable, attributeSet, typedArray,
        defStyleAttr, defStyleRes);
  }

  /**
   * The service enters the foreground showing this notification under notificationId, with
   * foregroundServiceType passed as given.
   */
  public static void startForeground(SystemForegroundService systemForegroundService,
      int notificationId, Notification notification, int foregroundServiceType) {
    systemForegroundService.startForeground(notificationId, notification, foregroundServiceType);
  }

  public static void setContentMimeTypes(EditorInfo editorInfo, String[] contentMimeTypes) {
    // The field takes the array reference itself, so later changes to the caller's array show
    // through editorInfo.
    editorInfo.contentMimeTypes = contentMimeTypes;
  }

  public static Application getApplication(SystemJobService systemJobService) {
    return systemJobService.getApplication();
  }
}
