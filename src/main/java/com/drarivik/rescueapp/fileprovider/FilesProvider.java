/*
 * Empty subclass of the AndroidX FileProvider that gives the app its own provider class to
 * register; all behavior is inherited.
 */
package com.drarivik.rescueapp.fileprovider;

import androidx.core.content.FileProvider;

public class FilesProvider extends FileProvider {
}
