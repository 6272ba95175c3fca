/*
 * Abstract callback pairing a unit of work with a completion hook.
 */
package com.ralroza.touhou_project_holylight;

public abstract class IAsyncCallback {
	public abstract void workToDo();
    public abstract void onComplete();
}
