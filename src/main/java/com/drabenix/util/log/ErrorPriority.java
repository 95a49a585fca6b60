package com.drabenix.util.log;

/** How grave a reported error is. */
public enum ErrorPriority { FATAL }
