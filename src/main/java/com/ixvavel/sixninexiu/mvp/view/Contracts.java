package com.ixvavel.sixninexiu.mvp.view;

/**
 * Base of the classes that group a screen's presenter and view interfaces.
 */
public class Contracts {
}
