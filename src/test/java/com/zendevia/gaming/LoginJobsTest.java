package com.zendevia.gaming;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.zendevia.gaming.activity.LoadingActivity;
import com.zendevia.gaming.activity.login.LoginActivity;

import org.junit.Test;

import java.time.Duration;

/** Jobs of the start and login screens (PLAN.md jobs 1-7 and 24). */
public class LoginJobsTest extends AppTest {

    @Test
    public void startShowsLoginAfterSplashWhenNobodyLoggedIn() {
        Activity splash = start(LoadingActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNull(shadowOf(splash).peekNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        follow(splash, LoginActivity.class);
        assertEquals(true, splash.isFinishing());
    }
}
