package com.obdatro.imaster.event;

public class SessionStub {
}
