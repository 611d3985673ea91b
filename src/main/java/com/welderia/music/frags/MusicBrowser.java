package com.welderia.music.frags;

import android.support.v4.bzx;

/**
 * Adds no members; all behaviour comes from bzx.
 */
public class MusicBrowser extends bzx
{

}
