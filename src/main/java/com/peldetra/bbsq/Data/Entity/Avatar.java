package com.peldetra.bbsq.Data.Entity;

import com.peldetra.bbsq.Data.Entity.RequestBody.PictureUpload;

/**
 * The avatar picture given at sign-up: its storage file id and upload hash, as a PictureUpload.
 */
public class Avatar extends PictureUpload {
}
