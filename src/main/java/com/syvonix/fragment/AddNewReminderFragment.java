package com.syvonix.fragment;

// TODO skeleton, finished by its issue
public class AddNewReminderFragment extends BaseFragment {
}
