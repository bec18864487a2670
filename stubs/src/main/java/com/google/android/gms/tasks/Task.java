// Stand-in for Play services' com.google.android.gms.tasks.Task (result of an asynchronous call).
package com.google.android.gms.tasks;

/** The on-machine link does its work at once; callers ignore the task it returns. */
public class Task<TResult> {
}
