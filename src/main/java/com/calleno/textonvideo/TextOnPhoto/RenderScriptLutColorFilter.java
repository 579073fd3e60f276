package com.calleno.textonvideo.TextOnPhoto;

/**
 * Colour filter type that GifListAdapterForFilters keeps a field of; nothing applies it.
 */
public class RenderScriptLutColorFilter {
}
