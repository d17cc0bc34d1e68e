/*
 * Checks under Robolectric that each static helper of Trace$$ExternalSyntheticApiModelOutline0
 * reaches the platform or AndroidX call of the same name. Each check observes the effect on a real
 * object: the insets listener and root insets of a DrawerLayout, saved attribute data on
 * RecyclerView and ViewPager2, the context, job-finish and foreground calls of WorkManager's two
 * services, and the MIME types of an EditorInfo. Every object is built from the test's
 * Application, and the asserts read its state or its Robolectric shadow.
 */
package androidx.tracing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.pm.ServiceInfo;
import android.content.res.TypedArray;
import android.view.View;
import android.view.WindowInsets;
import android.view.inputmethod.EditorInfo;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;
import androidx.work.impl.background.systemjob.SystemJobService;
import androidx.work.impl.foreground.SystemForegroundService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TraceOutlineTest {
    /**
     * Services built below share this Application, which the assertSame checks in
     * workManagerServices rely on.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void drawerLayoutInsets() {
        DrawerLayout drawer = new DrawerLayout(app);
        // A one-element array lets the lambda record the insets it receives, since a captured
        // local must be effectively final.
        WindowInsets[] seen = new WindowInsets[1];
        Trace$$ExternalSyntheticApiModelOutline0.setOnApplyWindowInsetsListener(drawer, (v, insets) -> {
            seen[0] = insets;
            return insets;
        });
        WindowInsets insets = new WindowInsets.Builder().build();
        drawer.dispatchApplyWindowInsets(insets);
        // The listener must receive the very instance that was dispatched.
        assertSame(insets, seen[0]);
        // The drawer is never attached to a window, so its root insets are expected to be null.
        assertNull(Trace$$ExternalSyntheticApiModelOutline0.getRootWindowInsets(drawer));
    }

    @Test
    public void attributeDataIsSaved() {
        int[] styleable = {android.R.attr.textSize};
        // The attribute source map is filled only while sDebugViewAttributes is set; the finally
        // clears it again whatever the outcome.
        View.sDebugViewAttributes = true;
        try {
            RecyclerView recycler = new RecyclerView(app);
            TypedArray a = app.obtainStyledAttributes(null, styleable, 0, android.R.style.TextAppearance);
            Trace$$ExternalSyntheticApiModelOutline0.saveRecyclerViewAttributeData(recycler, app, styleable, null, a, 0, android.R.style.TextAppearance);
            assertTrue(recycler.getAttributeSourceResourceMap().containsKey(android.R.attr.textSize));

            ViewPager2 pager = new ViewPager2(app);
            Trace$$ExternalSyntheticApiModelOutline0.saveViewPagerAttributeData(pager, app, styleable, null, a, 0, android.R.style.TextAppearance);
            assertTrue(pager.getAttributeSourceResourceMap().containsKey(android.R.attr.textSize));
            // The same TypedArray serves both views, so it is recycled only after the second save.
            a.recycle();
        } finally {
            View.sDebugViewAttributes = false;
        }
    }

    @Test
    public void workManagerServices() {
        SystemJobService jobService = Robolectric.buildService(SystemJobService.class).get();
        // Both lookups must give the test Application itself.
        assertSame(app, Trace$$ExternalSyntheticApiModelOutline0.getApplicationContext(jobService));
        assertSame(app, Trace$$ExternalSyntheticApiModelOutline0.getApplication(jobService));
        // true asks for a reschedule; the shadow records both the finish and that flag.
        Trace$$ExternalSyntheticApiModelOutline0.jobFinished(jobService, null, true);
        assertTrue(shadowOf(jobService).getIsJobFinished());
        assertTrue(shadowOf(jobService).getIsRescheduleNeeded());

        SystemForegroundService foreground = Robolectric.buildService(SystemForegroundService.class).get();
        Notification notification = new Notification();
        // The shadow keeps the last id and notification, and the service reports the type passed
        // here.
        Trace$$ExternalSyntheticApiModelOutline0.startForeground(foreground, 7, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC);
        assertEquals(7, shadowOf(foreground).getLastForegroundNotificationId());
        assertSame(notification, shadowOf(foreground).getLastForegroundNotification());
        assertEquals(ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC, foreground.getForegroundServiceType());
    }

    @Test
    public void contentMimeTypesAreTheGivenArray() {
        EditorInfo info = new EditorInfo();
        String[] types = {"image/png", "image/gif"};
        Trace$$ExternalSyntheticApiModelOutline0.setContentMimeTypes(info, types);
        // assertSame: the field must hold the caller's array itself.
        assertSame(types, info.contentMimeTypes);
    }
}
