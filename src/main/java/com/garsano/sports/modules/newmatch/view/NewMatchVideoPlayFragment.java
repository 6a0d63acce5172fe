/*
 * Empty BaseFragment subclass that adds no behaviour of its own.
 */
package com.garsano.sports.modules.newmatch.view;

import com.garsano.sports.base.BaseFragment;

public class NewMatchVideoPlayFragment extends BaseFragment{
}
