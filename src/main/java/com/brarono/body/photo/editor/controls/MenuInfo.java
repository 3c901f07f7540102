package com.brarono.body.photo.editor.controls;

/**
 * An entry of the editor's tool menu. MainActivity only declares a list of them; its menu is the
 * fixed row of tool buttons in activity_mainedit, so no member is read.
 */
public class MenuInfo {
}
