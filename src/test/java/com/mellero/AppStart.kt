package com.mellero

import com.mellero.view.activity.SplashActivity
import org.junit.Test
import org.robolectric.Robolectric

/**
 * The README's start (not part of the test suite): the backend stand-in on 127.0.0.1 and SplashActivity
 * launched in Robolectric, which does the host's part (StandInTest first sets up the manifest's PicassoProvider, as a
 * device starts it with the process); prints the screen the app reaches.
 * Run: mvn -B test -Dtest=AppStart
 */
class AppStart : StandInTest() {
    @Test
    fun start() {
        // setup drives the activity through create, start and resume, so the splash logic runs
        // before the wait below.
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        println("SplashActivity reached " + nextStarted("the first screen").component!!.className)
    }
}
