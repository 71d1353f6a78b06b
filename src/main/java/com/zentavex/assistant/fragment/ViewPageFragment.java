/*
 * Fires onResumeAndVisiable once a page is both resumed and visible to the user, whichever of
 * onResume or setUserVisibleHint completes that pair. For example, a resumed but off-screen page
 * has isVisiable false, so nothing fires until it is swiped in.
 */
package com.zentavex.assistant.fragment;

public class ViewPageFragment extends MyBaseFragment {

    public boolean isVisiable;

    public boolean isResume;

    /**
     * An empty hook for subclasses; it may run many times over a page's life.
     */
    public void onResumeAndVisiable() {
    }

    @Override
    public void onResume() {
        isResume = true;
        if (isVisiable && isResume) {
            onResumeAndVisiable();
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        // Clearing the flag stops visibility changes from firing the hook while the page is
        // paused.
        isResume = false;
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        isVisiable = isVisibleToUser;
        if (isVisiable && isResume) {
            onResumeAndVisiable();
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

}
