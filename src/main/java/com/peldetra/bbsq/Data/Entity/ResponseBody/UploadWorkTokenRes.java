package com.peldetra.bbsq.Data.Entity.ResponseBody;

import com.peldetra.bbsq.Data.Entity.UploadFile;

/**
 * Upload slot for one file of a work section: the file id, the key and its upload token, the same
 * fields as any other storage slot.
 */
public class UploadWorkTokenRes extends UploadFile {
}
