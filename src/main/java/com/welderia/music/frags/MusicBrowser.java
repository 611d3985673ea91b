package com.welderia.music.frags;

import android.support.v4.MusicBrowserFragment;

/**
 * Adds no members; all behaviour comes from MusicBrowserFragment.
 */
public class MusicBrowser extends MusicBrowserFragment
{

}
