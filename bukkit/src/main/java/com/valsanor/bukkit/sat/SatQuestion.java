/*
 * Fetches a daily multiple-choice question and its correct answer from a remote web page, and
 * serves them through a command that lets players read the question, answer it and win a randomly
 * chosen player head. The constructor builds the question URL and one submission URL per choice,
 * then calls update, which downloads again only when no cutoff exists yet or the current time has
 * reached the next midnight. The reward draws an owner name from availableHeads, which the
 * constructor seeds and which players can join or leave through subcommands. The fields answer,
 * question and answers hold shared state that each refresh overwrites.
 */
package com.valsanor.bukkit.sat;

import com.valsanor.bukkit.loader.LoaderPlugin;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class SatQuestion implements CommandExecutor {
	public String satQOD = "http://sat.collegeboard.org/practice/print-sat-question-of-the-day?decorator=print&pageId=practiceQOTD";
	public String satQODsubmit = "http://sat.collegeboard.org/practice/answered-question-of-the-day?userResponse=";
	/**
	 * Each of the A to E URLs appends that letter to satQODsubmit, and getAnswer probes them in
	 * that order.
	 */
	public URL SQODUrl, SQODSUrlA, SQODSUrlB, SQODSUrlC, SQODSUrlD, SQODSUrlE;
	public String prefix;
	/**
	 * c is set to the current time on each update, while midnight is the next refresh cutoff and
	 * stays null until the first successful refresh.
	 */
	public Calendar c, midnight;
	/**
	 * These defaults pair with each other so the command works before any refresh, and updateData
	 * sets 'F' when a fetch fails.
	 */
	public char answer = 'A';
	public String question = "Enter 'A'";
	/**
	 * Owner names for reward; addHead accepts duplicates, while the addme subcommand checks
	 * membership first.
	 */
	public List<String> availableHeads = new ArrayList<String>();
	public static Random r = new Random();
	public String[] answers = new String[5];

	public SatQuestion(String pre) {
		this.c = new GregorianCalendar();
		this.prefix = pre;
		try {
			this.SQODUrl = new URL(satQOD);
			this.SQODSUrlA = new URL(satQODsubmit+'A');
			this.SQODSUrlB = new URL(satQODsubmit+'B');
			this.SQODSUrlC = new URL(satQODsubmit+'C');
			this.SQODSUrlD = new URL(satQODsubmit+'D');
			this.SQODSUrlE = new URL(satQODsubmit+'E');
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		// Runs before the head list is filled, so the first network fetch happens inside the
		// constructor.
		this.update();
		this.addMhf("Blaze");
		this.addMhf("CaveSpider");
		this.addMhf("Chicken");
		this.addMhf("Cow");
		this.addMhf("Enderman");
		this.addMhf("Ghast");
		this.addMhf("Golem");
		this.addMhf("Herobrine");
		this.addMhf("LavaSlime");
		this.addMhf("MushroomCow");
		this.addMhf("Ocelot");
		this.addMhf("Pig");
		this.addMhf("PigZombie");
		this.addMhf("Sheep");
		this.addMhf("Slime");
		this.addMhf("Squid");
		this.addMhf("Villager");
		this.addMhf("Cactus");
		this.addMhf("Chest");
		this.addMhf("Melon");
		this.addMhf("OakLog");
		this.addMhf("TNT");
		this.addMhf("TNT2");
		this.addMhf("ArrowUp");
		this.addMhf("ArrowDown");
		this.addMhf("ArrowLeft");
		this.addMhf("ArrowRight");
		this.addMhf("Exclamation");
		this.addMhf("Question");
		
		this.addHead("examplehead2");
		this.addHead("examplehead1");
	}

	@Override
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		if(!sender.hasPermission("nevercheat.sat")){
			sender.sendMessage("You don't have permission to do that");
			return true;
		}
		// args[0] is never read; only the argument count and args[1] choose the branch, and
		// args[1] is tested by substring, so for example "headbutt" also takes the head branch.
		if(args.length < 1){
			sender.sendMessage("Not enough args");
			return false;
		}else if(args.length == 1){
			return this.sendQuestion(sender);
		}else if(args[1].contains("head")){
			if(!sender.hasPermission("nevercheat.sat.head")){
				sender.sendMessage("You don't have permission to do that");
				return true;
			}
			this.reward(sender);
			return true;
		}else if (args[1].contains("addme") && sender instanceof Player){
			if(!sender.hasPermission("nevercheat.sat.addtolist")){
				sender.sendMessage("You don't have permission to do that");
				return true;
			}
			if(!this.availableHeads.contains(sender.getName())){
				this.addHead(sender.getName());
				sender.sendMessage("You have been added to the list");
			}else{
				sender.sendMessage("You are already on the list");
			}
			return true;
		}else if(args[1].contains("removeme")){
			this.availableHeads.remove(sender.getName());
			sender.sendMessage("You have been removed from the list");
			return true;
		}else{
			return this.answerQuestion(sender, args);
		}
	}
	/**
	 * Checks the given answer and rewards the sender if it is correct
	 * @param sender
	 */
	public boolean answerQuestion(CommandSender sender,String[] args) {
		// Only the first character counts and case is ignored, so "b", "B" and "banana" all match
		// an answer of 'B'.
		char ans = args[1].charAt(0);
		if(Character.toLowerCase(ans) == Character.toLowerCase(this.answer)){
			sender.sendMessage("Correct!");
			this.reward(sender);
			return true;
		}else{
			sender.sendMessage("Sorry, but that wasn't the correct answer.");
			return true;
		}
	}

	/**
	 * Sends the question of the day that is avaliable to the player
	 * @param sender
	 */
	public boolean sendQuestion(CommandSender sender) {
		// question is null when parseQuestion finds no match, and string concatenation then
		// appends the text "null".
		sender.sendMessage("Sat Question of the day:"+this.question);
		return true;
	}

	public void addHead(String s) {
		this.availableHeads.add(s);
		Bukkit.getLogger().info("Added head "+s);
	}

	public void addMhf(String s) {
		this.addHead("MHF_"+s);
	}

	public void reward(CommandSender sender) {
		if(sender instanceof Player){
			// Picks an index from 0 to size-1; for example nextInt() = -7 with 31 heads gives 7 %
			// 31 = 7.
			String owner = this.availableHeads.get(Math.abs(r.nextInt())%this.availableHeads.size());//Random can return negatives
			// Runs the give command as the console so the sender needs no give permission; the
			// SkullOwner tag names the head's owner.
			Bukkit.dispatchCommand(Bukkit.getConsoleSender(), 
					"give "+sender.getName()+" skull_item 1 3 {SkullOwner:"+owner+"}");
		}
	}

	public String getHTML(URL u) throws UnsupportedEncodingException, IOException{
		// Open connection
		Bukkit.getLogger().info("GET: "+u.getProtocol()+"://"+u.getHost()+u.getFile());
		URLConnection con = u.openConnection();
		con.connect();

		// Search for the charset; default to ISO-8859-1
		Pattern p = Pattern.compile("text/html;\\s+charset=([^\\s]+)\\s*");
		Matcher m = p.matcher(con.getContentType());
		String charset = m.matches() ? m.group(1) : "ISO-8859-1";

		// Read the HTML
		Reader r = new InputStreamReader(con.getInputStream(), charset);
		StringBuilder buf = new StringBuilder();
		// Reads one char at a time until read returns -1 at the end of the stream.
		while (true) {
			int ch = r.read();
			if (ch < 0)
				break;
			buf.append((char) ch);
		}
		r.close();
		return buf.toString();
	}

	public void update() {
		Bukkit.getLogger().info("Updating stuff");
		this.c.setTime(new Date());
		// Refreshes when no cutoff exists yet or the current time is at or after it; midnight
		// advances only after a successful fetch, so a failed fetch is retried on the next call.
		if(midnight == null || !c.before(midnight)){
			if(this.updateData()){
				this.updateMidnight();
			}
		}
	}

	public void updateMidnight(){
		if(midnight == null){
			midnight = new GregorianCalendar();
		}
		// Uses the default time zone; any time on a given day yields 00:00:00.000 of the following
		// day.
		midnight.setTime(new Date());

		midnight.set(Calendar.HOUR_OF_DAY, 0);
		midnight.set(Calendar.MINUTE, 0);
		midnight.set(Calendar.SECOND, 0);
		midnight.set(Calendar.MILLISECOND, 0);
		midnight.add(Calendar.DAY_OF_MONTH, 1);
	}

	public String parseQuestion(String raw){//This probably could use a full rewrite
		try {
			// Writes the raw page to log.html in the plugin data folder, replacing the earlier
			// copy each time; file errors are ignored so parsing still goes ahead.
			new File(LoaderPlugin.instance.getDataFolder().getAbsoluteFile().getAbsolutePath().concat("/log.html")).createNewFile();
		} catch (IOException e1) {
		}
		try {
			PrintWriter out = new PrintWriter(LoaderPlugin.instance.getDataFolder().getAbsoluteFile().getAbsolutePath().concat("/log.html"));
			out.write(raw);
			out.close();
		} catch (FileNotFoundException e) {
		}
		// DOTALL lets the lazy match span lines, capturing from the questionStem attribute up to
		// the first closing div.
		Pattern p = Pattern.compile("questionStem\".*?</div>",Pattern.DOTALL);
		raw = raw.replace("\t", "").replaceAll("(?s)<script>.*?</script>","");//Most of tables are in <script> tags that is never used
		Matcher m = p.matcher(raw);
		if(m.find()){
			String question = m.group();
			// em and p tags are stripped and the div wrapper is removed, italic and bold tags
			// become fixed two-character codes, images become a fixed placeholder, and runs of two
			// or more whitespace characters are removed entirely while single spaces stay.
			question = question
					.replace("<em>", "").replace("</em>", "")//Remove tags with no other meaning in the MC client
					.replaceAll("<p.*?>", "").replace("</p>", "")//Same
					.replace("questionStem\">", "")//Get rid of pointless beginning 
					.replace("<i>","\ufffdo").replace("</i>","\ufffdr")
					.replace("</div>", "").replaceAll("<div.*?>", "")//Get rid of pointless end
					.replaceAll("\\s{2,}", "")//Strip runs of whitespace
					.replace("<b>", "\ufffdl").replace("</b>", "\ufffdr")
					.replaceAll("<img.*/>", "\ufffdkrandomized image text\ufffdr");

			Bukkit.getLogger().info("Got SAT question: "+question);
			
			return question;
		}else{
			Bukkit.getLogger().info("No matches found in "+raw);
			return null;
		}
	}
	public char getAnswer() throws UnsupportedEncodingException, IOException{
		// Submits each choice in turn and returns the first whose response page contains the
		// confirmation text; E is returned without any fetch when A to D all miss, so at most four
		// requests are made.
		if(this.notNullAndContains(this.getHTML(this.SQODSUrlA), "Yep! That's right.")){
			return 'A';
		}else if(this.notNullAndContains(this.getHTML(this.SQODSUrlB), "Yep! That's right.")){
			return 'B';
		}else if(this.notNullAndContains(this.getHTML(this.SQODSUrlC), "Yep! That's right.")){
			return 'C';
		}else if(this.notNullAndContains(this.getHTML(this.SQODSUrlD), "Yep! That's right.")){
			return 'D';
		}else{
			return 'E';
		}
	}

	public String[] getAnswers(String raw){
		// Splitting on each choice label leaves the text before the first label as element 0 and
		// one choice per later element, and each piece is cut at its first tag.
		String[] ans = raw.split("<label for=\"qotdChoices\\w\">");
		for(int i = 0; i < ans.length; i++){
			ans[i]=ans[i].substring(0, ans[i].indexOf("<"));
		}
		Bukkit.getLogger().info(flatten(ans));
		return ans;
	}

	public boolean notNullAndContains(String s, String needle) {
		if(s == null){
			return false;
		}
		return s.contains(needle);
	}

	public boolean updateData() {
		Bukkit.getLogger().info("Updating data");
		try {
			Bukkit.getLogger().info("Updating Answer");
			// The answer is fetched before the question; if any step throws, the catch blocks
			// overwrite answer and question with failure values, and answers keeps its previous
			// content.
			this.answer = this.getAnswer();
			Bukkit.getLogger().info("Updating Question");
			String q = this.getHTML(this.SQODUrl);
			this.question = this.parseQuestion(q);
			this.answers = this.getAnswers(q);
			return true;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			this.answer='F';
			this.question = "Sorry, but something went wrong. Please try in a bit.";
			return false;
		} catch (IOException e) {
			e.printStackTrace();
			this.answer='F';
			this.question = "Sorry, but something went wrong. Please try in a bit.";
			return false;
		}
	}

	/**
	 * Joins the elements with no separator.
	 */
	public String flatten(String[] arr){
		String s = "";
		for(int i = 0; i < arr.length; i++){
			s+=arr[i];
		}
		return s;
	}
	/**
	 * Returns group 0 and each capture group of the first match only, or an empty array when
	 * nothing matches; for example the regex "a(b)" on "xab" gives ["ab", "b"].
	 */
	public String[] match(String regex,String haystack){
		Pattern p = Pattern.compile(regex,Pattern.DOTALL);
		Matcher m = p.matcher(haystack);
		String[] s = new String[m.find() ? m.groupCount()+1 : 0];
		for(int i = 0; i < s.length; i++){
			s[i]=m.group(i);
		}
		Bukkit.getLogger().info("s:"+this.flatten(s)+"("+m.groupCount()+" groups)");
		return s;
	}
}
