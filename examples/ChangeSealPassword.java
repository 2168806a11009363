import TorneRex.Seal;

// Changes the password of a seal file.
// Usage: java -cp target/classes examples/ChangeSealPassword.java FILE OLD NEW
public class ChangeSealPassword
{
	public static void main(String[] args) throws Exception
	{
		if (args.length != 3)
		{
			System.out.println("Usage: java -cp target/classes examples/ChangeSealPassword.java FILE OLD NEW");
			return;
		}
		if (new Seal().changePsw(args[0], args[1], args[2]))
			System.out.println("Password of " + args[0] + " changed.");
		else
		{
			System.out.println("Password not changed: the old password is wrong.");
			System.exit(1);
		}
	}
}
