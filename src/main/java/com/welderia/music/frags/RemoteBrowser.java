package com.welderia.music.frags;

import android.support.v4.RemoteBrowserFragment;

/**
 * Adds no members; all behaviour comes from RemoteBrowserFragment.
 */
public class RemoteBrowser extends RemoteBrowserFragment
{
}
