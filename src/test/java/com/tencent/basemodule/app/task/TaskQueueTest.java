/*
 * Checks that TaskQueue runs immediately ready tasks by descending priority, holds a delayed task
 * back until its delay has passed, and runs a task that relies on another only after that one.
 * Each NamedTask records its name in a shared synchronized list and counts down a shared latch
 * when its doInit runs. The test waits on that latch for all five tasks, then compares the
 * recorded order and the delayed task's start time.
 */
package com.tencent.basemodule.app.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TaskQueueTest {

    private final List<String> ran = Collections.synchronizedList(new ArrayList<String>());
    /**
     * The count must equal the number of tasks the test adds (five); with fewer tasks the await
     * would time out and the test would fail.
     */
    private final CountDownLatch allDone = new CountDownLatch(5);
    private long startedAt;
    /**
     * Only a task with a positive delay writes this, from whatever thread runs doInit. The test
     * reads it after the latch opens.
     */
    private volatile long delayedStartedAt;

    private class NamedTask extends AbstractTask {
        final String name;
        final int priority;
        final int delay;

        NamedTask(String name, int priority, int delay) {
            this.name = name;
            this.priority = priority;
            this.delay = delay;
        }

        @Override
        public boolean doInit() {
            // Only the delayed task stamps the time, so the last assertion measures how long after
            // startAll that task began.
            if (delay > 0) {
                delayedStartedAt = System.nanoTime();
            }
            ran.add(name);
            allDone.countDown();
            return true;
        }

        @Override
        public int getPriority() {
            return priority;
        }

        @Override
        public int getDelay() {
            return delay;
        }
    }

    @Test
    public void runsByDelayThenPriorityAndDependantsAfterTheirTask() throws Exception {
        TaskQueue queue = new TaskQueue();
        NamedTask delayed = new NamedTask("delayed", 9, 300);
        NamedTask low = new NamedTask("low", 1, 0);
        NamedTask high = new NamedTask("high", 5, 0);
        NamedTask mid = new NamedTask("mid", 3, 0);
        NamedTask dependant = new NamedTask("dependant", 0, 0);
        // The dependant has the lowest priority (0), so the check below that it ran after low is
        // about the reliance and not about priority.
        dependant.addRelyTask(low);
        queue.addTask(delayed);
        queue.addTask(dependant);
        queue.addTask(low);
        queue.addTask(high);
        queue.addTask(mid);

        startedAt = System.nanoTime();
        queue.startAll();
        assertTrue(allDone.await(10, TimeUnit.SECONDS));

        List<String> queued = new ArrayList<String>(ran);
        // The dependant is judged only against low, so it is left out. The rest must read high
        // (5), mid (3), low (1), then delayed. Delayed comes last despite its priority 9, because
        // its 300 ms delay holds it back.
        queued.remove("dependant");
        assertEquals(Arrays.asList("high", "mid", "low", "delayed"), queued);
        assertTrue(ran.indexOf("dependant") > ran.indexOf("low"));
        // The nanosecond gap is converted to milliseconds; for example, a start 305,000,000 ns
        // after startedAt gives 305, which passes the 300 ms floor.
        assertTrue(TimeUnit.NANOSECONDS.toMillis(delayedStartedAt - startedAt) >= 300);
    }
}
