package viewutils

import android.view.LayoutInflater
import android.view.ViewGroup

/** The inflater of this view group's context. */
fun ViewGroup.getLayoutInflater(): LayoutInflater = LayoutInflater.from(context)
