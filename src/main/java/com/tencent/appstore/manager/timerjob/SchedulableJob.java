/*
 * Serializable job contract offering an enabled check plus separate execute and schedule
 * operations.
 */
package com.tencent.appstore.manager.timerjob;

import java.io.Serializable;

public interface SchedulableJob extends Serializable {

	boolean isEnabled();

	void execute();

	void schedule();

}
