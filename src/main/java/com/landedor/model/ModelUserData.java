package com.landedor.model;

/**
 * Constants holds one; nothing reads it.
 */
public class ModelUserData {
}
