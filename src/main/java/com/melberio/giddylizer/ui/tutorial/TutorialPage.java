/*
 * Abstract support-library Fragment base type for tutorial pages, with no members.
 */
package com.melberio.giddylizer.ui.tutorial;

import android.support.v4.app.Fragment;

public abstract class TutorialPage extends Fragment {
}
