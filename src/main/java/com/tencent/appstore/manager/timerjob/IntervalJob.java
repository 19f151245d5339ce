/*
 * Extends the schedulable job contract with a repeat interval, returned as a long value.
 */
package com.tencent.appstore.manager.timerjob;

public interface IntervalJob extends SchedulableJob {
	long getIntervalSeconds();
}
