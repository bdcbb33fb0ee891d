/** The game draws real pixels: bitmaps, clips and frames use Robolectric's native graphics. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
package com.vellafen.squirrelup;

import org.robolectric.annotation.GraphicsMode;
