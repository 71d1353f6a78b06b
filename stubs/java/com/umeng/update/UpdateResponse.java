// Stand-in for Umeng update (update details; never filled, as the stand-in check finds no update).
package com.umeng.update;

public class UpdateResponse {
}
