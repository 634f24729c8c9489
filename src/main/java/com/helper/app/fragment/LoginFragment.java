package com.helper.app.fragment;

import androidx.fragment.app.Fragment;

/**
 * Placeholder fragment that the drawer screens put in their frame container. It has no view of its
 * own.
 */
public class LoginFragment extends Fragment {
}
