/*
 * Fragment subclass that adds no members to the base Fragment.
 */
package com.fenvetix.appcomponent.dataCollectionManager;

import androidx.fragment.app.Fragment;

public class DCMFragment extends Fragment {
}
