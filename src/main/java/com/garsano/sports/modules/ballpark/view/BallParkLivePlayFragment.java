/*
 * Fragment subclass with no members of its own.
 */
package com.garsano.sports.modules.ballpark.view;

import com.garsano.sports.base.BaseFragment;

public class BallParkLivePlayFragment extends BaseFragment{

}
