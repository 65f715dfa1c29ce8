package com.telmenex.base.umeng;

/**
 * Implemented by fragments that report their page to Umeng under a name of their own instead of
 * their class name.
 */
public interface ICustomUmengAnalyticsName {
    String getName();
}
