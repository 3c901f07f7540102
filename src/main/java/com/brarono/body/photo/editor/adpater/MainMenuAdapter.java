package com.brarono.body.photo.editor.adpater;

/**
 * Adapter of the editor's tool menu. MainActivity only declares a field of this type; its menu is
 * the fixed row of tool buttons in activity_mainedit, so no member is called.
 */
public class MainMenuAdapter {
}
