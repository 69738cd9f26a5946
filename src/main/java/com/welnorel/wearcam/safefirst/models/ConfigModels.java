package com.welnorel.wearcam.safefirst.models;

/**
 * The camera's configuration; SettingActivity holds one but reads nothing from it.
 */
public class ConfigModels {
}
