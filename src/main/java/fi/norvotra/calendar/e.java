package fi.norvotra.calendar;

/**
 * A sheet of the CalendarView: a month's front and back, or the binding strip and the desk.
 */
public class e extends fi.norvotra.curl.f {
}
