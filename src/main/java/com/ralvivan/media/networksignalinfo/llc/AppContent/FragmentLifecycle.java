/*
 * Pause and resume hooks taking a position, implemented by these fragments.
 */
package com.ralvivan.media.networksignalinfo.llc.AppContent;

public interface FragmentLifecycle {

    void onPauseFragment(int position);

    void onResumeFragment(int position);
}
