// Stand-in for the audioplayers Flutter plugin's SoundPool player: only the type, which the byte source names.
package player

/** The low-latency player of short sounds; byte sources can't be played on it. */
class SoundPoolPlayer
