package com.valrivia.view

import android.content.Context
import android.support.v4.view.ViewPager
import android.util.AttributeSet

/**
 * The main screen's pager, inflated from activity_main.
 */
class CustomViewPager(context: Context, attrs: AttributeSet?) : ViewPager(context, attrs)
