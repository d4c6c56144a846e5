package com.peldetra.bbsq.Data.Entity.ResponseBody;

// Response type for calls whose body carries no fields.
public class EmptyResponse {
}
