/*
 * Declares LoginUser, an empty class with no members of its own.
 */
package com.bm001.arena.android.config.net.user;

public class LoginUser {
}
