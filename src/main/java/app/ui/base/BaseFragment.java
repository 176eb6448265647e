/*
 * Abstract Fragment subclass that adds no members; other fragments extend it.
 */
package app.ui.base;

import androidx.fragment.app.Fragment;

public abstract class BaseFragment extends Fragment {}
