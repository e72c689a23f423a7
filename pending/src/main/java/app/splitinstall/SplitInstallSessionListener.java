package app.splitinstall;

import app.listener.SessionListener;

import app.splitinstall.a_2;

/**
 * Listener typed on a_2 session states, with no extra members.
 */
public interface SplitInstallSessionListener extends SessionListener<a_2> {}
