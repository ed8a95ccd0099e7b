// Stand-in for the SMSSDK library's TokenVerifyResult, which no registry serves: the app only casts
// to it for an event (9) that the local SMSSDK stand-in never reports.
package cn.smssdk.wrapper;

public class TokenVerifyResult {
}
