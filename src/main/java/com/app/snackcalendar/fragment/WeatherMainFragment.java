/*
 * Declares a fragment that adds nothing to BaseFragment: it has no views, fields or methods of its
 * own.
 */
package com.app.snackcalendar.fragment;

public class WeatherMainFragment extends BaseFragment {

}
