package com.welderia.music.frags;

import android.support.v4.cai;

/**
 * Adds no members; all behaviour comes from cai.
 */
public class RemoteBrowser extends cai
{
}
